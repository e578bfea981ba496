/*
 * Forwards wheel-change, select and cancel events from the inherited options popup to one
 * replaceable IWheelWindowListener. The constructor hands three change listeners to the
 * superclass, each reporting a fixed index, and registers this object as both the select and the
 * cancel listener. Every callback is silently dropped while no listener is set.
 */
package com.milavan.ntms.lib.widget.pickerview;

import android.content.Context;

import com.milavan.ntms.lib.widget.pickerview.lib.OnWheelChangedListener;
import com.milavan.ntms.lib.widget.pickerview.lib.WheelView;

public class NOptionsPopupWindow extends OptionsPopupWindow implements OptionsPopupWindow.OnOptionsSelectListener, OptionsPopupWindow.OnOptionsCancelListener {
    private IWheelWindowListener mWheelWinListener;
    /**
     * Reports index 0, so one IWheelWindowListener can tell which of the three registered change
     * listeners fired.
     */
    private OnWheelChangedListener listener1 = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (NOptionsPopupWindow.this.mWheelWinListener != null){
                NOptionsPopupWindow.this.mWheelWinListener.onWheelChanged(0, wheel, oldValue, newValue);
            }
        }
    };

    /**
     * Same forwarding as listener1, but reports index 1.
     */
    private OnWheelChangedListener listener2 = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (NOptionsPopupWindow.this.mWheelWinListener != null){
                NOptionsPopupWindow.this.mWheelWinListener.onWheelChanged(1, wheel, oldValue, newValue);
            }
        }
    };

    /**
     * Same forwarding as listener1, but reports index 2.
     */
    private OnWheelChangedListener listener3 = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (NOptionsPopupWindow.this.mWheelWinListener != null){
                NOptionsPopupWindow.this.mWheelWinListener.onWheelChanged(2, wheel, oldValue, newValue);
            }
        }
    };

    public NOptionsPopupWindow(Context context)
    {
        super(context);
        // Argument order fixes the index mapping: the first listener reports 0, the second 1 and
        // the third 2.
        setOnChangeListener(this.listener1, this.listener2, this.listener3);
        setOnoptionsSelectListener(this);
        setOnOptionsCancelListener(this);
    }

    public void onCancel()
    {
        if (this.mWheelWinListener != null)
            this.mWheelWinListener.onCancel();
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one; passing null stops all
     * forwarding.
     */
    public void setWheelWinListener(IWheelWindowListener listener)
    {
        this.mWheelWinListener = listener;
    }

    public void onOptionsSelect(int options1, int option2, int options3)
    {
        if (this.mWheelWinListener != null)
            this.mWheelWinListener.onOptionsSelect(options1, option2, options3);
    }

    /**
     * No-op implementation, so callers can subclass it and override only the callbacks they need.
     */
    public static class SimpleWheelListener
            implements NOptionsPopupWindow.IWheelWindowListener {
        public void onWheelChanged(int index, WheelView wheel, int oldValue, int newValue) {
        }

        public void onCancel() {
        }

        public void onOptionsSelect(int options1, int option2, int options3) {
        }
    }
    /**
     * The index in onWheelChanged is 0, 1 or 2, matching the order of the listeners passed to
     * setOnChangeListener.
     */
    public static abstract interface IWheelWindowListener {
        public abstract void onWheelChanged(int index, WheelView wheel, int oldValue, int newValue);

        public abstract void onCancel();

        public abstract void onOptionsSelect(int options1, int option2, int options3);
    }
}
