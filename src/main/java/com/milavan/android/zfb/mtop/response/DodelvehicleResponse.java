/*
 * Holds a Data payload for a BaseOutDo subclass through an overriding getData and a setter. Data
 * pairs three strings with a business-type string and a primitive confirmation flag.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DodelvehicleResponse  extends BaseOutDo {
	
	private Data data ;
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
		private String status;
		/**
		 * A primitive boolean defaults to false, so an unset flag cannot be told apart from an
		 * explicit false. Its accessor uses the is prefix that bean introspection expects for
		 * primitive booleans.
		 */
		private boolean delVechileNeedConfirmFlag;
		private String delVehicleBizType;
		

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

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public boolean isDelVechileNeedConfirmFlag() {
			return delVechileNeedConfirmFlag;
		}

		public void setDelVechileNeedConfirmFlag(boolean delVechileNeedConfirmFlag) {
			this.delVechileNeedConfirmFlag = delVechileNeedConfirmFlag;
		}

		public String getDelVehicleBizType() {
			return delVehicleBizType;
		}

		public void setDelVehicleBizType(String delVehicleBizType) {
			this.delVehicleBizType = delVehicleBizType;
		}

		
	}
}
