package com.milavan.ntms.lib.widget.pickerview.lib;

/**
 * Notified when the current item index of a wheel changes.
 */
public interface OnWheelChangedListener {
	
	/**
     * Callback method to be invoked when current item changed
     * @param tvCtrlAreaWheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
	void onChanged(WheelView tvCtrlAreaWheel, int oldValue, int newValue);
}
