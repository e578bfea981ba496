/*
 * Builds the DISPATCH_EIR data string from a big-bag code, a licence number and the confirmNewFlow
 * flag. Because the constructor is private, instances exist only inside makeVehicleData, which
 * converts one with CApplication.converMapToDataStr.
 */
package com.milavan.android.zfb.fragment.cross_border.entity;

import com.milavan.android.zfb.CApplication;

public class DoVehicleData {
    String barcode;
    String licenceNum;
    String operateAction = CrossBorderTemplete.DISPATCH_EIR;
    boolean confirmNewFlow;

    private DoVehicleData() {
    }

    public static String makeVehicleData(String bigBagCode, String licenceNum, boolean isConform) {
        DoVehicleData data = new DoVehicleData();
        data.barcode = bigBagCode;
        data.licenceNum = licenceNum;
        data.confirmNewFlow = isConform;
        return CApplication.converMapToDataStr(data);
    }
}
