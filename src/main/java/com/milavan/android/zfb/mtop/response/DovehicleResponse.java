/*
 * Carries the typed result of a call through a single Data payload. The outer class extends
 * BaseOutDo and overrides getData with the inner Data type, and Data has accessors only. Counts,
 * weights and volumes are held as strings rather than numbers, so any arithmetic or comparison
 * needs parsing by the caller. The two boolean confirmation flags are primitives and read as false
 * whenever not set.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DovehicleResponse extends BaseOutDo {

    /**
     * Null until setData is called; getData hands back this same reference, so changes made
     * through it show here too.
     */
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        /**
         * Primitive flags default to false, so a missing value cannot be told apart from an
         * explicit false.
         */
        private boolean needFlowConfirm;//": true
        private String licenseNum;//": "3205062130dfs",
        private String eirCode;//": "32300102021",
        /**
         * These counts are strings, so compare them numerically only after parsing: in string
         * order "10" sorts before "9".
         */
        private String totalPackageNum;//": "14",
        private String totalWaybillNum;//": "10",
        /**
         * Each of these three holds a joined list in one string. The sample for waybillNum uses a
         * full-width comma, while weight and volume use an ASCII comma, so a splitter must handle
         * the separator each field uses.
         */
        private String waybillNum;//": "605120754460，605120832669",
        private String weight;//": "6100.6664,9.96653",
        private String volume;//": "9.93355,6100.6664",
        private String disFlowValue;//": "3205940100普通",
        private String bizNumType;//": "全部"
		private boolean needInterceptConfirm;


	    public boolean isNeedFlowConfirm() {
		    return needFlowConfirm;
		}

		public void setNeedFlowConfirm(boolean needFlowConfirm) {
			this.needFlowConfirm = needFlowConfirm;
		}

		public String getLicenseNum() {
            return licenseNum;
        }

        public void setLicenseNum(String licenseNum) {
            this.licenseNum = licenseNum;
        }

        public String getEirCode() {
            return eirCode;
        }

        public void setEirCode(String eirCode) {
            this.eirCode = eirCode;
        }

        public String getTotalPackageNum() {
            return totalPackageNum;
        }

        public void setTotalPackageNum(String totalPackageNum) {
            this.totalPackageNum = totalPackageNum;
        }

        public String getTotalWaybillNum() {
            return totalWaybillNum;
        }

        public void setTotalWaybillNum(String totalWaybillNum) {
            this.totalWaybillNum = totalWaybillNum;
        }

        public String getWaybillNum() {
            return waybillNum;
        }

        public void setWaybillNum(String waybillNum) {
            this.waybillNum = waybillNum;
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

        public String getDisFlowValue() {
            return disFlowValue;
        }

        public void setDisFlowValue(String disFlowValue) {
            this.disFlowValue = disFlowValue;
        }

        public String getBizNumType() {
            return bizNumType;
        }

        public void setBizNumType(String bizNumType) {
            this.bizNumType = bizNumType;
        }

	    public boolean isNeedInterceptConfirm() {
		    return needInterceptConfirm;
	    }

	    public void setNeedInterceptConfirm(boolean needInterceptConfirm) {
		    this.needInterceptConfirm = needInterceptConfirm;
	    }
    }

}
