/*
 * Models a response with the same shape as DoReceiveWaybillBatchResponse, except that it carries
 * upPackageId in place of distCp; getData overrides the base to return its Data.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 正向揽件
 *
 */
public class DoReceiveWaybillCPResponse extends BaseOutDo {

	private Data data;

	@Override
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data {

		private String wayBillDir;
		/**
		 * An Integer wrapper that is null when never set, so check it before unboxing.
		 */
		private Integer waybillCount;
		/**
		 * upPackageId is held as a separate string alongside packageCode; neither is derived from
		 * the other.
		 */
		private String upPackageId;
		private String packageCode;

		private String rdcFlowText;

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

		public String getUpPackageId() {
			return upPackageId;
		}

		public void setUpPackageId(String upPackageId) {
			this.upPackageId = upPackageId;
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
