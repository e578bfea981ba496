/*
 * Wraps a Data bean as the typed payload of a BaseOutDo subclass; getData returns the stored bean,
 * and setData replaces it. Data mixes strings with primitives: two boolean flags and a long count.
 * These read as false and 0 until set, so an unset value looks the same as a real false or zero.
 */
package com.milavan.android.zfb.mtop.response;


import mtopsdk.mtop.domain.BaseOutDo;

public class DopackageResponse extends BaseOutDo {
    private Data data ;
    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
		/**
		 * The property is named setPkgNum, so its accessors become getSetPkgNum and setSetPkgNum.
		 * A rename has to update the field and both accessors together to keep them paired as one
		 * bean property.
		 */
		private String setPkgNum;
		private boolean needConfirm;
        private String distDir;
        private String waybillNum;

        /**
         * This is a primitive long, so unlike the Long counts elsewhere it never returns null, and
         * a count of 0 can mean either none or never set.
         */
        private long waybillCount ;
		private boolean needInterceptConfirm ;

		private String rdcFlowValue;
		private String rdcFlowType;
		private String rdcFlowTypeName;


        public boolean isNeedConfirm() {
            return needConfirm;
        }

        public void setNeedConfirm(boolean needConfirm) {
            this.needConfirm = needConfirm;
        }

        public String getSetPkgNum() {
            return setPkgNum;
        }

		public void setSetPkgNum(String setPkgNum) {
			this.setPkgNum = setPkgNum;
		}


		public String getDistDir() {
			return distDir;
		}

		public void setDistDir(String distDir) {
			this.distDir = distDir;
		}

        public String getWaybillNum() {
            return waybillNum;
        }

        public void setWaybillNum(String waybillNum) {
            this.waybillNum = waybillNum;
        }

        public long getWaybillCount() {
            return waybillCount;
        }

        public void setWaybillCount(long waybillCount) {
            this.waybillCount = waybillCount;
        }

        public String getRdcFlowValue() {
            return rdcFlowValue;
        }

        public void setRdcFlowValue(String rdcFlowValue) {
            this.rdcFlowValue = rdcFlowValue;
        }

        public String getRdcFlowType() {
            return rdcFlowType;
        }

        public void setRdcFlowType(String rdcFlowType) {
            this.rdcFlowType = rdcFlowType;
        }

        public String getRdcFlowTypeName() {
            return rdcFlowTypeName;
        }

        public void setRdcFlowTypeName(String rdcFlowTypeName) {
            this.rdcFlowTypeName = rdcFlowTypeName;
        }

        public boolean isNeedInterceptConfirm() {
            return needInterceptConfirm;
        }

        public void setNeedInterceptConfirm(boolean needInterceptConfirm) {
            this.needInterceptConfirm = needInterceptConfirm;
        }
    }
}
