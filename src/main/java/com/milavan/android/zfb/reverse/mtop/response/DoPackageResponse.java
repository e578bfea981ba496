/*
 * Typed reply that holds package details as a nested Data object made only of string fields, such
 * as the package number, the site and the deliveryCp codes. getData creates that object lazily, so
 * readers get an instance with every field null when data was still unset.
 */
package com.milavan.android.zfb.reverse.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class DoPackageResponse extends BaseMtopResponse{

    private Data data;

    /**
     * Covariant override, so callers get Data rather than Object. The first call on a null field
     * stores a new Data, and later calls return that same instance, so changes made through it are
     * kept. The result is never null.
     */
    @Override
    public Data getData() {
        if(data == null)data = new Data();
        return data;
    }

    /**
     * Plain holder whose ten fields are all strings, including isNeedConfirm, so a caller tests
     * that flag by comparing text rather than reading a boolean. No setter validates or trims its
     * input.
     */
    public static class Data {
        private String cityShortCode;
        private String deliveryCpCode;
        private String deliveryCpName;
        private String deliveryCpShortCode;
        private String isNeedConfirm;
        private String newWaybillNo;
        private String packageFlow;
        private String packageNo;
        private String siteCode;
        private String siteName;

        public String getCityShortCode() {
            return cityShortCode;
        }

        public void setCityShortCode(String cityShortCode) {
            this.cityShortCode = cityShortCode;
        }

        public String getDeliveryCpCode() {
            return deliveryCpCode;
        }

        public void setDeliveryCpCode(String deliveryCpCode) {
            this.deliveryCpCode = deliveryCpCode;
        }

        public String getDeliveryCpName() {
            return deliveryCpName;
        }

        public void setDeliveryCpName(String deliveryCpName) {
            this.deliveryCpName = deliveryCpName;
        }

        public String getDeliveryCpShortCode() {
            return deliveryCpShortCode;
        }

        public void setDeliveryCpShortCode(String deliveryCpShortCode) {
            this.deliveryCpShortCode = deliveryCpShortCode;
        }

        public String getIsNeedConfirm() {
            return isNeedConfirm;
        }

        public void setIsNeedConfirm(String isNeedConfirm) {
            this.isNeedConfirm = isNeedConfirm;
        }

        public String getNewWaybillNo() {
            return newWaybillNo;
        }

        public void setNewWaybillNo(String newWaybillNo) {
            this.newWaybillNo = newWaybillNo;
        }

        public String getPackageFlow() {
            return packageFlow;
        }

        public void setPackageFlow(String packageFlow) {
            this.packageFlow = packageFlow;
        }

        public String getPackageNo() {
            return packageNo;
        }

        public void setPackageNo(String packageNo) {
            this.packageNo = packageNo;
        }

        public String getSiteCode() {
            return siteCode;
        }

        public void setSiteCode(String siteCode) {
            this.siteCode = siteCode;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }
    }
}
