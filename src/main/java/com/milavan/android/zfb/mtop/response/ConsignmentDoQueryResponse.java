/*
 * Models a response whose Data holds orderName, the set package number and type, distCp, distDir
 * and a needConfirm flag; getData overrides the base to return it.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 交接运单查询
 *
 */
public class ConsignmentDoQueryResponse extends BaseOutDo {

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
		 * The fields setPkgNum and setPkgType begin with "set", so their accessors read
		 * getSetPkgNum and setSetPkgNum.
		 */
		private String setPkgNum;
		private String distCp;
		/**
		 * needConfirm is a primitive boolean, so it reads false when never set, unlike
		 * DoConsignmentResponse, whose needConfirm is a Boolean that can be null.
		 */
		private boolean needConfirm;
		private String distDir;
		private String setPkgType;

		public String getOrderName() {
			return orderName;
		}

		public void setOrderName(String orderName) {
			this.orderName = orderName;
		}

		public String getSetPkgType() {
			return setPkgType;
		}

		public void setSetPkgType(String setPkgType) {
			this.setPkgType = setPkgType;
		}

		public String getSetPkgNum() {
			return setPkgNum;
		}

		public void setSetPkgNum(String setPkgNum) {
			this.setPkgNum = setPkgNum;
		}

		public String getDistCp() {
			return distCp;
		}

		public void setDistCp(String distCp) {
			this.distCp = distCp;
		}

		public boolean isNeedConfirm() {
			return needConfirm;
		}

		public void setNeedConfirm(boolean needConfirm) {
			this.needConfirm = needConfirm;
		}

		public String getDistDir() {
			return distDir;
		}

		public void setDistDir(String distDir) {
			this.distDir = distDir;
		}
	}

}
