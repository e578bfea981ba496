/*
 * Models a response whose Data reports distCp, orderName, waybill count, set package number,
 * distDir, a message with a reasonCode, and two confirmation flags; getData overrides the base to
 * return it.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 交接出库
 *
 */
public class DoConsignmentResponse extends BaseOutDo {

	private Data data;
	@Override
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data {

		private String distCp;
		private String orderName;
		private String wayBillCount;
		private String setPkgNum;
		private String distDir;
		/**
		 * needConfirm is a Boolean wrapper, so it is null when never set, and unboxing it straight
		 * into a boolean throws NullPointerException; check for null first.
		 */
		private Boolean needConfirm;
		/**
		 * message and reasonCode are plain strings, and no fixed set of values is declared for
		 * them here.
		 */
		private String message;
		private String reasonCode;
		/**
		 * needInterceptConfirm is primitive, so it reads false when never set, unlike the nullable
		 * needConfirm above.
		 */
		private boolean needInterceptConfirm;

		public String getDistCp() {
			return distCp;
		}

		public void setDistCp(String distCp) {
			this.distCp = distCp;
		}

		public String getOrderName() {
			return orderName;
		}

		public void setOrderName(String orderName) {
			this.orderName = orderName;
		}

		public String getWayBillCount() {
			return wayBillCount;
		}

		public void setWayBillCount(String wayBillCount) {
			this.wayBillCount = wayBillCount;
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

		public Boolean getNeedConfirm() {
			return needConfirm;
		}

		public void setNeedConfirm(Boolean needConfirm) {
			this.needConfirm = needConfirm;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getReasonCode() {
			return reasonCode;
		}

		public void setReasonCode(String reasonCode) {
			this.reasonCode = reasonCode;
		}

		public boolean isNeedInterceptConfirm() {
			return needInterceptConfirm;
		}

		public void setNeedInterceptConfirm(boolean needInterceptConfirm) {
			this.needInterceptConfirm = needInterceptConfirm;
		}
	}

}
