/*
 * Holds one record of a handover query result. The outer class extends BaseOutDo and returns one
 * Data payload via a getData override narrowed to the inner Data type. Data is Serializable. It
 * holds counts, status codes, volume and weight as numbers, plus identifiers and a list of waybill
 * numbers, all behind accessors with no logic. Primitive fields read as 0 or 0.0 when never set,
 * while String and List fields stay null.
 */
package com.milavan.android.zfb.mtop.response;


import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 交接信息查询
 */
public class HandoverDetailsResponse extends BaseOutDo {

    /**
     * Null until setData runs; getData returns this reference directly, with no copy.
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

        /**
         * status is an int code while handoverStatusStr carries text. The two are set separately,
         * and nothing here keeps them in step.
         */
        private int status;//明细状态（0, "交接完成,1 待交接"）
        private int bizType;//"bizType": "配送揽件",
        private String bpNo;//"bpNo": "580001000000988",
        private String handoverStatusStr;//"handoverStatusStr": "待接收",
        private int pkgCount;//包裹数:
        private double volume;//  体积 1位小数点 单位 立方厘米:
        private double weight;//  实际重量 3位小数  单位千克
        /**
         * The getter returns the stored list itself, so a caller's edits change this object's
         * list; the field is null until set.
         */
        private List<String> waybillNoList;//  运单号的json串
        private String pkgNo;//  预分配包裹号
        private String diffBillNo;  //差异单号
        /**
         * Only this Data has noHandoverCount; the otherwise matching Data in
         * HandoverSearchResponse lacks it.
         */
        private int noHandoverCount;//运单未交接包裹数

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public String getBpNo() {
            return bpNo;
        }

        public void setBpNo(String bpNo) {
            this.bpNo = bpNo;
        }

        public String getHandoverStatusStr() {
            return handoverStatusStr;
        }

        public void setHandoverStatusStr(String handoverStatusStr) {
            this.handoverStatusStr = handoverStatusStr;
        }

        public int getPkgCount() {
            return pkgCount;
        }

        public void setPkgCount(int pkgCount) {
            this.pkgCount = pkgCount;
        }

        public double getVolume() {
            return volume;
        }

        public void setVolume(double volume) {
            this.volume = volume;
        }

        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        public List<String> getWaybillNoList() {
            return waybillNoList;
        }

        public void setWaybillNoList(List<String> waybillNoList) {
            this.waybillNoList = waybillNoList;
        }

        public String getPkgNo() {
            return pkgNo;
        }

        public void setPkgNo(String pkgNo) {
            this.pkgNo = pkgNo;
        }

        public String getDiffBillNo() {
            return diffBillNo;
        }

        public void setDiffBillNo(String diffBillNo) {
            this.diffBillNo = diffBillNo;
        }

        public int getNoHandoverCount() {
            return noHandoverCount;
        }

        public void setNoHandoverCount(int noHandoverCount) {
            this.noHandoverCount = noHandoverCount;
        }
    }

}
