/*
 * Models a response whose Data holds orderName, waybill count and number, set package number,
 * distCp, distDir and barcode. WARN_INTERCEPT gives callers a code string to compare against.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 快速交接揽件
 *
 */
public class DoDeliverFastResponse extends BaseOutDo {
	/**
	 * A public constant holding the code string FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL. Compare it
	 * with equals rather than ==, since a code read from a response is a separate String object;
	 * this class does not reference it.
	 */
	public static final String WARN_INTERCEPT = "FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL";

	private Data data;
	
	@Override
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data {

		private String orderName;
		/**
		 * wayBillCount and waybillNum are separate fields with separate accessors despite their
		 * similar names.
		 */
		private String wayBillCount;
		private String setPkgNum;
		private String waybillNum;
		private String distCp;
		private String distDir;
		private String barcode;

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

		public String getWaybillNum() {
			return waybillNum;
		}

		public void setWaybillNum(String waybillNum) {
			this.waybillNum = waybillNum;
		}

		public String getDistCp() {
			return distCp;
		}

		public void setDistCp(String distCp) {
			this.distCp = distCp;
		}

		public String getDistDir() {
			return distDir;
		}

		public void setDistDir(String distDir) {
			this.distDir = distDir;
		}

		public String getBarcode() {
			return barcode;
		}

		public void setBarcode(String barcode) {
			this.barcode = barcode;
		}
	}

}
