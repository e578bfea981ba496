/*
 * Builds the grouping data string that pairs a scanned barcode with a package code under
 * PACKAGE_GROUP. The private constructor makes makePackData the only way to create an instance.
 */
package com.milavan.android.zfb.fragment.cross_border.entity;

import com.milavan.android.zfb.CApplication;

public class DoPackGroupData {
    public String barcode;
    public String packageCode;
    public String operateAction;

    private DoPackGroupData() {
    }

    public static String makePackData(String barcode, String packageCode) {
        DoPackGroupData data = new DoPackGroupData();
        data.barcode = barcode;
        data.packageCode = packageCode;
        data.operateAction = CrossBorderTemplete.PACK_GROUP;
        return CApplication.converMapToDataStr(data);
    }
}
