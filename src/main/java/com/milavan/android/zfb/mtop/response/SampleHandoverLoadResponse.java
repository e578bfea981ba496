/*
 * Holds a typed response whose Data pairs current values with pre-prefixed counterparts: bizType,
 * bpNo, pkgCount, weight and volume each have a pre- version. The outer class extends BaseOutDo
 * and returns Data through a getData override narrowed to the inner type. Data is Serializable and
 * has only accessors. Primitives default to zero and strings to null when unset.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class SampleHandoverLoadResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data implements Serializable {
        /**
         * Weights and volumes are floats, which give about seven significant digits, so a value
         * like 0.1 is kept as the nearest float rather than exactly.
         */
        private float weight;
        /**
         * preBizType is an int but bizType is a String, so comparing them needs a conversion:
         * Integer 2 does not equal "2" under equals.
         */
        private int preBizType;
        private String preBpNo;
        private int prePkgCount;
        private float preWeight;
        private float preVolume;
        private String bizType;
        private String bpNo;
        private int pkgCount;
        private float volume;


        public int getPreBizType() {
            return preBizType;
        }

        public void setPreBizType(int preBizType) {
            this.preBizType = preBizType;
        }

        public String getPreBpNo() {
            return preBpNo;
        }

        public void setPreBpNo(String preBpNo) {
            this.preBpNo = preBpNo;
        }

        public int getPrePkgCount() {
            return prePkgCount;
        }

        public void setPrePkgCount(int prePkgCount) {
            this.prePkgCount = prePkgCount;
        }

        public float getPreWeight() {
            return preWeight;
        }

        public void setPreWeight(float preWeight) {
            this.preWeight = preWeight;
        }

        public float getPreVolume() {
            return preVolume;
        }

        public void setPreVolume(float preVolume) {
            this.preVolume = preVolume;
        }

        public String getBizType() {
            return bizType;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public String getBpNo() {
            return bpNo;
        }

        public void setBpNo(String bpNo) {
            this.bpNo = bpNo;
        }

        public int getPkgCount() {
            return pkgCount;
        }

        public void setPkgCount(int pkgCount) {
            this.pkgCount = pkgCount;
        }

        public float getWeight() {
            return weight;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        public float getVolume() {
            return volume;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }


    }

}
