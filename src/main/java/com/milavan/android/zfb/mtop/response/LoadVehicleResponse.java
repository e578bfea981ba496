/*
 * Reply to a loading scan: Data gives the business type, a package count and a batch count, both
 * as text, plus volume and weight as floats.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 装车扫描；bizType "30" 为单个包裹，否则为批次
 */
public class LoadVehicleResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String bizType;
        // integer text
        private String pkgCount;
        // loaded batch count
        private String count;
        private float volume;
        private float weight;

        public String getBizType() {
            return bizType;
        }

        /**
         * Both counts are Strings, so Integer.parseInt throws NumberFormatException on them when
         * they are null or not whole numbers, for example "3.0".
         */
        public String getPkgCount() {
            return pkgCount;
        }

        public String getCount() {
            return count;
        }

        public float getVolume() {
            return volume;
        }

        public float getWeight() {
            return weight;
        }
    }
}
