/*
 * Reply wrapper whose Data holds vehicle, driver and load figures as read-only strings filled by
 * deserialisation; callers take the whole Data from getData and use its getters.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 卸车：装车单信息；Data 经 Bundle 传给下一页，取消装车也回同样的 Data
 */
public class UnLoadCheckLoadIdResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Every field is a String, which is itself Serializable, so writing this object out needs
     * nothing more.
     */
    public static class Data implements Serializable {
        private String vehicleCode;
        // String: it goes to TextView.setText
        private String pkgCount;
        /**
         * Weight and volume are kept as text like pkgCount, so the client does no number
         * formatting or rounding on them.
         */
        private String weight;
        private String volume;
        private String driverName;
        private String driverAccount;

        public String getVehicleCode() {
            return vehicleCode;
        }

        public String getPkgCount() {
            return pkgCount;
        }

        public String getWeight() {
            return weight;
        }

        public String getVolume() {
            return volume;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getDriverAccount() {
            return driverAccount;
        }
    }
}
