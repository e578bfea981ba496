/*
 * Carries a response payload as a nested Data bean on top of the mtopsdk BaseOutDo. getData
 * narrows the inherited return type to Data, and setData stores the bean. Data only holds string,
 * count and flag fields behind plain accessors, so each value is whatever was last assigned, and
 * nothing is validated or derived.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoRetailVehicleResponse extends BaseOutDo {

    private Data data;

    /**
     * This is a covariant override: BaseOutDo declares getData, and narrowing it to Data lets
     * callers read fields without a cast. It returns the stored instance itself, so setter calls
     * on the result change this response, and the result is null until setData runs.
     */
    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so each instance is bound to an enclosing
     * DoRetailVehicleResponse. Code outside the class must create it as outer.new Data(), and
     * anything that builds it reflectively needs that outer instance.
     */
    public class Data {
        private String siteShortCode;
        private String cpName;
        private String numTypeName;
        /**
         * The explicit false matches the primitive default, and a primitive can never be null. A
         * missing value therefore reads as false rather than unknown, unlike the Boolean flags in
         * the backward return responses.
         */
        private boolean needConfirm = false;
        private String upPackageId;
        /**
         * The field is an Integer, so it is null until set, and unboxing it into an int before a
         * null check throws NullPointerException.
         */
        private Integer waybillCount;
        /**
         * These totals, weight and volume are kept as text. Arithmetic needs a parse such as
         * Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
         */
        private String totalPackageCount;
        private String totalWaybillCount;
        private String weight;
        private String volume;
        private String eirCode;
        private String licenseNum;

        private String rdcFlowType;
        private String rdcFlowCode;
        private String rdcFlowText;

        public String getSiteShortCode() {
            return siteShortCode;
        }

        public void setSiteShortCode(String siteShortCode) {
            this.siteShortCode = siteShortCode;
        }

        public String getCpName() {
            return cpName;
        }

        public void setCpName(String cpName) {
            this.cpName = cpName;
        }

        public String getNumTypeName() {
            return numTypeName;
        }

        public void setNumTypeName(String numTypeName) {
            this.numTypeName = numTypeName;
        }

        /**
         * The is prefix matches the primitive boolean type, and JavaBeans introspection accepts
         * that prefix only for primitives, so changing the type to Boolean changes how bean tools
         * see the property.
         */
        public boolean isNeedConfirm() {
            return needConfirm;
        }

        public void setNeedConfirm(boolean needConfirm) {
            this.needConfirm = needConfirm;
        }

        public String getUpPackageId() {
            return upPackageId;
        }

        public void setUpPackageId(String upPackageId) {
            this.upPackageId = upPackageId;
        }

        public Integer getWaybillCount() {
            return waybillCount;
        }

        public void setWaybillCount(Integer waybillCount) {
            this.waybillCount = waybillCount;
        }

        public String getTotalPackageCount() {
            return totalPackageCount;
        }

        public void setTotalPackageCount(String totalPackageCount) {
            this.totalPackageCount = totalPackageCount;
        }

        public String getTotalWaybillCount() {
            return totalWaybillCount;
        }

        public void setTotalWaybillCount(String totalWaybillCount) {
            this.totalWaybillCount = totalWaybillCount;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getVolume() {
            return volume;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        public String getEirCode() {
            return eirCode;
        }

        public void setEirCode(String eirCode) {
            this.eirCode = eirCode;
        }

        public String getLicenseNum() {
            return licenseNum;
        }

        public void setLicenseNum(String licenseNum) {
            this.licenseNum = licenseNum;
        }

        public String getRdcFlowType() {
            return rdcFlowType;
        }

        public void setRdcFlowType(String rdcFlowType) {
            this.rdcFlowType = rdcFlowType;
        }

        public String getRdcFlowCode() {
            return rdcFlowCode;
        }

        public void setRdcFlowCode(String rdcFlowCode) {
            this.rdcFlowCode = rdcFlowCode;
        }

        public String getRdcFlowText() {
            return rdcFlowText;
        }

        public void setRdcFlowText(String rdcFlowText) {
            this.rdcFlowText = rdcFlowText;
        }
    }

}
