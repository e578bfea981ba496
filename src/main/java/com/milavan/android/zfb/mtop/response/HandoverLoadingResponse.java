/*
 * Reply to a handover-loading scan: Data gives the business type, the package-or-batch number, a
 * package count as text, and volume and weight as floats.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 交接装车扫描；bizType "30" 为单个包裹，否则为批次
 */
public class HandoverLoadingResponse extends BaseOutDo {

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
        private String bpNo;
        // integer text
        private String pkgCount;
        /**
         * volume and weight are primitive floats, so a reply without them reads 0.0 rather than
         * null.
         */
        private float volume;
        private float weight;

        public String getBizType() {
            return bizType;
        }

        public String getBpNo() {
            return bpNo;
        }

        public String getPkgCount() {
            return pkgCount;
        }

        public float getVolume() {
            return volume;
        }

        public float getWeight() {
            return weight;
        }
    }
}
