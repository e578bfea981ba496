/*
 * Stores a Data payload on a BaseOutDo subclass, returned by an overriding getData and replaced by
 * setData. Every Data field is a String, including the confirmation flag and the waybill count, so
 * readers must convert them themselves. No accessor parses, trims or checks anything.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoqueryResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is an inner class bound to an enclosing DoqueryResponse, so it is created with
     * outer.new Data().
     */
    public class Data {
        /**
         * This field is named shortSiteCode, not the siteShortCode used by the other responses in
         * this package, so code that copies between them must call getShortSiteCode.
         */
        private String shortSiteCode;
        /**
         * This flag is a String, not a boolean. Boolean.parseBoolean returns true only for "true"
         * in any letter case, so "1", "yes" and null all yield false.
         */
        private String needConfirm;
        private String setPkgNum;
        private String distDir;
        private String statusTxt;
        /**
         * The count is text, so arithmetic needs Long.parseLong or similar, which throws
         * NumberFormatException on null or non-numeric input.
         */
        private String waybillCount;
        private String waybillFlow;
        private String waybillNum;


        private String siteName;

        public String getDistDir() {
            return this.distDir;
        }

        public void setDistDir(String distDir) {
            this.distDir = distDir;
        }

        public String getNeedConfirm() {
            return this.needConfirm;
        }

        public void setNeedConfirm(String needConfirm) {
            this.needConfirm = needConfirm;
        }

        public String getWaybillCount() {
            return this.waybillCount;
        }

        public void setWaybillCount(String waybillCount) {
            this.waybillCount = waybillCount;
        }

        public String getStatusTxt() {
            return this.statusTxt;
        }

        public void setStatusTxt(String statusTxt) {
            this.statusTxt = statusTxt;
        }

        public String getSetPkgNum() {
            return this.setPkgNum;
        }

        public void setSetPkgNum(String setPkgNum) {
            this.setPkgNum = setPkgNum;
        }

        public String getWaybillFlow() {
            return this.waybillFlow;
        }

        public void setWaybillFlow(String waybillFlow) {
            this.waybillFlow = waybillFlow;
        }

        public String getWaybillNum() {
            return this.waybillNum;
        }

        public void setWaybillNum(String waybillNum) {
            this.waybillNum = waybillNum;
        }

        public String getShortSiteCode() {
            return shortSiteCode;
        }

        public void setShortSiteCode(String shortSiteCode) {
            this.shortSiteCode = shortSiteCode;
        }

        public String getSiteName() {
            return this.siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }
    }

}
