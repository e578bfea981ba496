/*
 * Holds the body of a remote call's response. The outer class extends the mtopsdk BaseOutDo and
 * exposes one Data payload through a getData override narrowed to the inner Data type. It also
 * declares three warning code constants. Data carries string fields, a nullable Boolean
 * needConfirm, a reasonCode and message, and a primitive isCostly flag, with accessors and no
 * other logic. Fields that are never filled stay null, or false for the primitive.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoreceiveResponse extends BaseOutDo {
    /**
     * 拦截运单警告
     */
    public static final String WARN_INTERCEPT = "FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL";

    /**
     * 拦截成功运单将更换为其他运单继续履约
     */
    public static final String WARN_INTERCEPT_CHANGE = "FAIL_BIZ_WARN_INTERCEPT_PACKAGE_CHANGE_WAYBILL";
    /**
     * 拒收成功运单将更换为其他运单继续履约
     */
    public static final String WARN_REJECTED_CHANGE = "FAIL_BIZ_WARN_REJECTED_PACKAGE_CHANGE_WAYBILL";

    /**
     * Payload returned by getData; it is null until setData runs, so callers must check it before
     * reading fields.
     */
    private Data data;

    /**
     * Overrides the base getter with the covariant Data return type, so callers get typed fields
     * without a cast.
     */
    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private String siteNum;//"siteNum": "01083308",
        private String wayBillDir;//"wayBillDir": "cfe1de140aef4de891fc633f4bf3dc93",
        private String upPackageId;//"upPackageId": "2",
        private String distCp;//"distCp": "1",
        private String reasonCode;
        /**
         * This is a boxed Boolean, unlike isCostly, so it can be null when not set. Unboxing it
         * straight into a boolean then throws NullPointerException.
         */
        private Boolean needConfirm;
        private String message;

        /**
         * Reads the primitive flag, which defaults to false when never assigned; no setter for it
         * is declared here.
         */
        public boolean isCostly() {
            return isCostly;
        }

        private boolean isCostly;//是否贵重


        public String getDistCp() {
            return distCp;
        }

        public void setDistCp(String distCp) {
            this.distCp = distCp;
        }

        public String getUpPackageId() {
            return upPackageId;
        }

        public void setUpPackageId(String upPackageId) {
            this.upPackageId = upPackageId;
        }

        public String getSiteNum() {
            return siteNum;
        }

        public void setSiteNum(String siteNum) {
            this.siteNum = siteNum;
        }

        public String getWayBillDir() {
            return wayBillDir;
        }

        public void setWayBillDir(String wayBillDir) {
            this.wayBillDir = wayBillDir;
        }

        public Boolean getNeedConfirm() {
            return needConfirm;
        }

        public void setNeedConfirm(Boolean needConfirm) {
            this.needConfirm = needConfirm;
        }

        public String getReasonCode() {
            return reasonCode;
        }

        public void setReasonCode(String reasonCode) {
            this.reasonCode = reasonCode;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
