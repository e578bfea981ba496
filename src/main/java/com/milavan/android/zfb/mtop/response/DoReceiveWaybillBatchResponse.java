/*
 * Models a response whose Data holds distCp, wayBillDir, a waybill count, a package code and
 * rdcFlowText; getData overrides the base to return it.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 正向揽件
 *
 */
public class DoReceiveWaybillBatchResponse extends BaseOutDo {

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
		private String wayBillDir;
		/**
		 * waybillCount is an Integer wrapper, so it is null when never set, and unboxing it to int
		 * would throw NullPointerException.
		 */
		private Integer waybillCount;
		private String packageCode;

		private String rdcFlowText;

		public String getDistCp() {
			return distCp;
		}

		public void setDistCp(String distCp) {
			this.distCp = distCp;
		}

		public String getWayBillDir() {
			return wayBillDir;
		}

		public void setWayBillDir(String wayBillDir) {
			this.wayBillDir = wayBillDir;
		}

		public Integer getWaybillCount() {
			return waybillCount;
		}

		public void setWaybillCount(Integer waybillCount) {
			this.waybillCount = waybillCount;
		}

		public String getPackageCode() {
			return packageCode;
		}

		public void setPackageCode(String packageCode) {
			this.packageCode = packageCode;
		}

		public String getRdcFlowText() {
			return rdcFlowText;
		}

		public void setRdcFlowText(String rdcFlowText) {
			this.rdcFlowText = rdcFlowText;
		}
	}

}
