/*
 * Reply to creating or fetching a handover bill by plate number. Data carries the plate plus the
 * package count, waybill count, weight and volume for that vehicle.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 装车：按车牌生成/查询交接单，回车辆汇总
 */
public class CreateeirResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Every figure here is a String, so callers must parse the counts before doing arithmetic,
         * and a null means the value was never set.
         */
        private String licenseNum;
        private String totalPackageNum;
        private String totalWaybillNum;
        private String weight;
        private String volume;

        public String getLicenseNum() {
            return licenseNum;
        }

        public String getTotalPackageNum() {
            return totalPackageNum;
        }

        public String getTotalWaybillNum() {
            return totalWaybillNum;
        }

        public String getWeight() {
            return weight;
        }

        public String getVolume() {
            return volume;
        }
    }
}
