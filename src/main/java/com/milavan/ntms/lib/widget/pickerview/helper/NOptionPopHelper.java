/*
 * Gives empty bodies to the popup window's wheel-listener callbacks, so a subclass overrides only
 * the ones it needs and the others do nothing.
 */
package com.milavan.ntms.lib.widget.pickerview.helper;

import com.milavan.ntms.lib.widget.pickerview.NOptionsPopupWindow;
import com.milavan.ntms.lib.widget.pickerview.lib.WheelView;

public class NOptionPopHelper implements NOptionsPopupWindow.IWheelWindowListener {


    @Override
    public void onWheelChanged(int index, WheelView wheel, int oldValue, int newValue) {
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
    }

    @Override
    public void onCancel() {
    }
}
