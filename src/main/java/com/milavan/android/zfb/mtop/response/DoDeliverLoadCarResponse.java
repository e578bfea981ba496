/*
 * Models a response whose Data describes a load with licenseNum, eirCode, total package and
 * waybill numbers, a waybill number, volume, weight, disFlowValue and bizNumType; getData
 * overrides the base to return it.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoDeliverLoadCarResponse extends BaseOutDo {

	private Data data;

	@Override
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data {

		private String licenseNum;
		private String eirCode;
		/**
		 * Totals, volume and weight are all Strings here, unlike BatchPackageResponse, which holds
		 * volume and weight as BigDecimal. Arithmetic therefore needs a null check and parsing
		 * first.
		 */
		private String totalPackageNum;
		private String totalWaybillNum;
		/**
		 * waybillNum is kept apart from totalWaybillNum; each has its own accessor, and neither is
		 * derived from the other here.
		 */
		private String waybillNum;
		private String volume;
		private String disFlowValue;
		private String weight;
		private String bizNumType;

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
	}

}
