/*
 * Holds a typed response. The outer class extends BaseOutDo and returns its single Data payload
 * through a getData override narrowed to the inner Data type. Data holds four string fields with
 * plain accessors, each null until set.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DotakeResponse extends BaseOutDo{
	
	private Data data;

	/**
	 * Covariant override; it returns null before setData has been called.
	 */
	@Override
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
	
	public class Data{

		private String siteNum;//"siteNum": "01083308",
		private String wayBillDir;//"wayBillDir": "cfe1de140aef4de891fc633f4bf3dc93",
		private String upPackageId;//"upPackageId": "2",
		private String distCp;//"distCp": "1",

		public String getDistCp() {
			return distCp;
		}

		public void setDistCp(String distCp) {
			this.distCp = distCp;
		}

		public String getUpPackageId() {
			return upPackageId;
		}

		public void setUpPackageId(String upPackageId) {
			this.upPackageId = upPackageId;
		}

		public String getSiteNum() {
			return siteNum;
		}

		public void setSiteNum(String siteNum) {
			this.siteNum = siteNum;
		}

		public String getWayBillDir() {
			return wayBillDir;
		}

		public void setWayBillDir(String wayBillDir) {
			this.wayBillDir = wayBillDir;
		}
	}

}
