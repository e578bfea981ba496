/*
 * Models a response whose Data holds a list of DepartTask entries. Each entry has waybill sum,
 * driver account and license, load order code, seal code and depart time, all as strings. Each
 * task also has an isSelected flag and a status string that starts as 已发车 and can be overridden
 * through setStatusString.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class DepartTaskResponse extends BaseOutDo {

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
		 * Starts as an empty list, so getResult returns an empty list, not null, until setResult
		 * replaces it.
		 */
		private List<DepartTask> result = new ArrayList<DepartTask>();

		public List<DepartTask> getResult() {
			return result;
		}

		public void setResult(List<DepartTask> result) {
			this.result = result;
		}
	}

	/**
	 * DepartTask is a non-static inner class, so each task holds a reference to its enclosing
	 * DepartTaskResponse.
	 */
	public class DepartTask implements Serializable {

		/**
		 * Every value, including waybillSum and departTime, is a String, so counting or ordering
		 * by them requires parsing.
		 */
		private String waybillSum;
		private String driverAccount;
		private String driverLicense;
		private String loadOrderCode;
		private String sealCode;
		private String departTime;
		/**
		 * Every new task starts with "已发车"; only setStatusString replaces it.
		 */
		private String statusString = "已发车";

		/**
		 * Starts false; the setter is named setSelected rather than setIsSelected, matching the
		 * isSelected getter.
		 */
		private boolean isSelected;

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean selected) {
			isSelected = selected;
		}

		public String getWaybillSum() {
			return waybillSum;
		}

		public void setWaybillSum(String waybillSum) {
			this.waybillSum = waybillSum;
		}

		public String getDriverLicense() {
			return driverLicense;
		}

		public void setDriverLicense(String driverLicense) {
			this.driverLicense = driverLicense;
		}

		public String getLoadOrderCode() {
			return loadOrderCode;
		}

		public void setLoadOrderCode(String loadOrderCode) {
			this.loadOrderCode = loadOrderCode;
		}

		public String getSealCode() {
			return sealCode;
		}

		public void setSealCode(String sealCode) {
			this.sealCode = sealCode;
		}

		public String getDepartTime() {
			return departTime;
		}

		public void setDepartTime(String departTime) {
			this.departTime = departTime;
		}

		public String getStatusString() {
			return statusString;
		}

		public void setStatusString(String statusString) {
			this.statusString = statusString;
		}

		public String getDriverAccount() {
			return driverAccount;
		}

		public void setDriverAccount(String driverAccount) {
			this.driverAccount = driverAccount;
		}
	}

}
