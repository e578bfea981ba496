/*
 * Reply to a handover scan, giving the business type, the number, the handed-over and
 * not-handed-over package counts, a text package count, and volume and weight.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 交接扫描；bizType "30" 为单个包裹，否则为批次
 */
public class HandoverScanResponse extends BaseOutDo {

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
         * bpNo and the two int counts are public fields with no getters, so callers read them
         * directly. The ints read 0 when absent.
         */
        public String bizType;
        public String bpNo;
        public int handoverPkgCount;
        public int notHandoverPkgCount;
        // integer text
        private String pkgCount;
        private float volume;
        private float weight;

        public String getBizType() {
            return bizType;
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
