/*
 * Wraps a response payload in the nested Data bean, with no logic in between: getData overrides
 * the BaseOutDo accessor with the narrower Data type, and setData stores the bean. Data only holds
 * values, with a Long count and a Boolean confirmation flag. Absent values stay null, so readers
 * must check them before unboxing.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoReturnDmsBackwardDispatchAgain extends BaseOutDo {
	private Data data;
	@Override
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	
	/**
	 * Data is inner rather than static, so building one needs an enclosing instance, written as
	 * outer.new Data().
	 */
	public class Data {
		private String upPackageId; // 集包编码
		/**
		 * This count is a Long, not the Integer used in DoRetailVehicleResponse. Comparing two of
		 * them with == tests identity, so use equals or longValue.
		 */
		private Long waybillCount ;// 单号件数
		private String cpName ;//快递公司名
		private String numTypeName;// 类型
		private String siteShortName; // 始发公司
		private String siteShortCode; // 始发网点
		/**
		 * A boxed flag has three states; Boolean.TRUE.equals(getNeedConfirm()) reads null as false
		 * without throwing.
		 */
		private Boolean needConfirm;//是否需要二次确认
		private String bizTypeTxt; //业务类型文案
		private String waybillFlow;
		private String  message; //提示文案
		private String distCp;
		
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
		public Long getWaybillCount() {
			return waybillCount;
		}
		public void setWaybillCount(Long waybillCount) {
			this.waybillCount = waybillCount;
		}
		public String getCpName() {
			return cpName;
		}
		public void setCpName(String cpName) {
			this.cpName = cpName;
		}
		public String getNumTypeName() {
			return numTypeName;
		}
		public void setNumTypeName(String numTypeName) {
			this.numTypeName = numTypeName;
		}
		public String getSiteShortName() {
			return siteShortName;
		}
		public void setSiteShortName(String siteShortName) {
			this.siteShortName = siteShortName;
		}
		public String getSiteShortCode() {
			return siteShortCode;
		}
		public void setSiteShortCode(String siteShortCode) {
			this.siteShortCode = siteShortCode;
		}
		public Boolean getNeedConfirm() {
			return needConfirm;
		}
		public void setNeedConfirm(Boolean needConfirm) {
			this.needConfirm = needConfirm;
		}
		public String getBizTypeTxt() {
			return bizTypeTxt;
		}
		public void setBizTypeTxt(String bizTypeTxt) {
			this.bizTypeTxt = bizTypeTxt;
		}
		public String getWaybillFlow() {
			return waybillFlow;
		}
		public void setWaybillFlow(String waybillFlow) {
			this.waybillFlow = waybillFlow;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		
	}
}
