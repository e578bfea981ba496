/*
 * Builds a one-column options popup from a list of strings and reports the chosen row to a single
 * listener. build must run first: it stores the list and the caller's what code, then registers
 * this helper as the window's wheel listener. When the window reports a selection, the first
 * column's index and its string are passed on together with that code.
 */
package com.milavan.ntms.lib.widget.pickerview.helper;

import android.app.Activity;

import com.milavan.ntms.lib.widget.pickerview.NOptionsPopupWindow;

import java.util.ArrayList;

public class PickSettingPopHelper extends NOptionPopHelper {
    public interface IPickSettingListener {
        void onPickSettingSelect(int what, int index, String text);
    }

    private ArrayList<String> mOptions;
    private IPickSettingListener mPickSettingListener;
    private int mWhat;

    public NOptionsPopupWindow build(int what, Activity activity, ArrayList<String> options, int index) {
        mOptions = options;
        mWhat = what;
        NOptionsPopupWindow optionsPopupWindow = new NOptionsPopupWindow(activity);
        optionsPopupWindow.setWheelWinListener(this);
        optionsPopupWindow.setPicker(mOptions);
        optionsPopupWindow.setSelectOptions(index);
        return optionsPopupWindow;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        if (mPickSettingListener != null) {
            // Example: with options A, B, C, row 2 reaches the listener as (what, 2, "C"). If no
            // listener is set, the selection is dropped.
            mPickSettingListener.onPickSettingSelect(mWhat, options1, mOptions.get(options1));
        }
    }

    public PickSettingPopHelper setPickSettingListener(IPickSettingListener pickSettingListener) {
        mPickSettingListener = pickSettingListener;
        return this;
    }
}
