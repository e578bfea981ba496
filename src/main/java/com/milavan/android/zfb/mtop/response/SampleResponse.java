/*
 * Matches SampleHandoverLoadResponse field for field but is a separate type, so an instance of one
 * cannot be assigned to the other. The outer class extends BaseOutDo and hands back its Data
 * through a covariant getData. Data is Serializable and has accessors only. It pairs each current
 * value with a pre-prefixed one for business type, bpNo, package count, weight and volume.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class SampleResponse extends BaseOutDo {

    /**
     * Null until setData runs; getData returns the same reference, so every caller shares one
     * Data.
     */
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data implements Serializable {
        private float weight;
        private int preBizType;
        private String preBpNo;
        private int prePkgCount;
        private float preWeight;
        private float preVolume;
        /**
         * bizType is a String while preBizType is an int, so convert them to one type before
         * comparing: Integer 3 never equals the String "3".
         */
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
