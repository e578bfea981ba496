/*
 * Models a response whose Data carries a package code, rdcFlowText and a waybill count, all as
 * strings; getData overrides the base to return this Data type.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class CollectParcelBatchResponse extends BaseOutDo {

	private Data data;

	@Override
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data {

		private String packageCode;
		private String rdcFlowText;
		/**
		 * waybillCount is a String here, whereas DoReceiveWaybillBatchResponse holds a field of
		 * the same name as Integer, so code handling both must convert.
		 */
		private String waybillCount;

		public String getWaybillCount() {
			return waybillCount;
		}

		public void setWaybillCount(String waybillCount) {
			this.waybillCount = waybillCount;
		}

		public String getRdcFlowText() {
			return rdcFlowText;
		}

		public void setRdcFlowText(String rdcFlowText) {
			this.rdcFlowText = rdcFlowText;
		}

		public String getPackageCode() {
			return packageCode;
		}

		public void setPackageCode(String packageCode) {
			this.packageCode = packageCode;
		}

	}

}
