/*
 * Builds the finish-bag data string. The package code goes into barcode, the checked weight goes
 * with it, and the pair is tagged FINISH_BIGBAG before CApplication.converMapToDataStr converts
 * it.
 */
package com.milavan.android.zfb.fragment.cross_border.entity;

import com.milavan.android.zfb.CApplication;

public class DoPackFinishData {
    public String barcode;
    public int checkWeight;
    public String operateAction;

    public static String makePackData(int checkWeight, String packageCode) {
        DoPackFinishData data = new DoPackFinishData();
        data.checkWeight = checkWeight;
        data.barcode = packageCode;
        data.operateAction = CrossBorderTemplete.PACK_FINISG;
        return CApplication.converMapToDataStr(data);
    }
}
