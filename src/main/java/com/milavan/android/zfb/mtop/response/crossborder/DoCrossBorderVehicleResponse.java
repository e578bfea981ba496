/*
 * Reply to cross-border vehicle loading: VehicleResult carries vehicle, package and waybill
 * figures as public strings, so counts and weight arrive as text and are not parsed here.
 */
package com.milavan.android.zfb.mtop.response.crossborder;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 跨境装车
 */
public class DoCrossBorderVehicleResponse extends BaseOutDo {

    private VehicleResult data;

    @Override
    public VehicleResult getData() {
        return data;
    }

    public void setData(VehicleResult data) {
        this.data = data;
    }

    public static class VehicleResult {
        public String licenseNum;
        public String eirCode;
        public String numTypeName;
        public String packageCode;
        public String totalPackageCount;
        public String totalWaybillCount;
        public String weight;
        public String rdcFlowText;
        public String waybillCount;
        // true: ask to load along rdcFlowText, then resend confirmed
        public boolean needConfirm;
    }
}
