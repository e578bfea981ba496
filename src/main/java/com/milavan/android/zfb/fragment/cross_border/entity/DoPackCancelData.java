/*
 * Builds the data string that cancels a package group: the barcode plus operateAction
 * CANCEL_PACKAGE_GROUP, converted by CApplication.converMapToDataStr.
 */
package com.milavan.android.zfb.fragment.cross_border.entity;

import com.milavan.android.zfb.CApplication;

public class DoPackCancelData {
    public String barcode;
    public String operateAction;

    public static String makePackData(String packageCode) {
        DoPackCancelData data = new DoPackCancelData();
        data.barcode = packageCode;
        data.operateAction = CrossBorderTemplete.PACK_CANCEL;
        return CApplication.converMapToDataStr(data);
    }
}
