package com.milavan.ntms.lib.widget.pickerview.lib;

/**
 * Marks the start and end of a scroll gesture on a wheel.
 */
public interface OnWheelScrollListener {
	
	/**
     * Callback method to be invoked when wheel view starts to scroll by wheel gesture.
     * @param tvCtrlAreaWheel the wheel view
     */
	void onScrollingStarted(WheelView tvCtrlAreaWheel);
	
	/**
     * Callback method to be invoked when wheel view stops scrolling
     * @param tvCtrlAreaWheel the wheel view
     */
	void onScrollingFinished(WheelView tvCtrlAreaWheel);
}
