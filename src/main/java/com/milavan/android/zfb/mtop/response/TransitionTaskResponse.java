/*
 * Holds the totals of a transition task reply: the outer response exposes a Data object whose
 * counts and measures have getters only, so only deserialisation fills them.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 交接任务汇总（表头）
 */
public class TransitionTaskResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int totalBatchCount;
        private int totalPkgCount;
        /**
         * Weight and volume are doubles while the counts are ints; a field missing from the body
         * reads as 0 or 0.0.
         */
        private double totalWeight;
        private double totalVolume;

        public int getTotalBatchCount() {
            return totalBatchCount;
        }

        public int getTotalPkgCount() {
            return totalPkgCount;
        }

        public double getTotalWeight() {
            return totalWeight;
        }

        public double getTotalVolume() {
            return totalVolume;
        }
    }
}
