/*
 * Builds the request for the MTOP query of batches that are not yet handed over, with their
 * packages, found by a scan code. A caller fills in the scan code, site code, operator ID and
 * customer type through the setters. The API name, version and ECODE and session flags start with
 * fixed values, but each can also be replaced per instance.
 */
package com.milavan.android.zfb.mtop.request;


public class HandoverDetailsRequest extends BaseRequest {
	/**
	 * MTOP API接口名
	 */
	private String API_NAME = "mtop.dms.wmphup.queryunhandoverbatchwithpkgbyscancode";

	/**
	 * MTOP API接口版本
	 */
	private String VERSION = "1.0";

	/**
	 * 是否需要ECODE参数
	 */
	private boolean NEED_ECODE = false;

	/**
	 * 是否需要Session参数
	 */
	private boolean NEED_SESSION = false;

	/**
	 * 作用 : 检索条件<br>
	 * 版本 : 1.0<br>
	 * 备注 : 检索条件
	 */
	private String scanCode=null;
	/**
	 * 作用 : 运营站点<br>
	 * 版本 : 1.0<br>
	 * 备注 : 运营站点
	 */
	private String warehouseRdcCode=null;
	/**
	 * 作用 : 操作人id<br>
	 * 版本 : 1.0<br>
	 * 备注 : 操作人id
	 */
	private long rdcId=0;
	/**
	 * 作用 : 客户类型<br>
	 * 版本 : 1.0<br>
	 * 备注 : 官旗是1 淘系2
	 */
	private int category=0;

	/**
	 * Overrides the base-class method, so code that holds this object as a BaseRequest gets this
	 * field, including any name set through setAPI_NAME.
	 */
	@Override
	public String getAPI_NAME() {
		return API_NAME;
	}



	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}


	public String getVERSION() {
		return VERSION;
	}



	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}


	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}



	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}


	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}



	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}


	public String getScanCode() {
		return scanCode;
	}


	public void setScanCode(String scanCode) {
		this.scanCode = scanCode;
	}

	public String getWarehouseRdcCode() {
		return warehouseRdcCode;
	}


	public void setWarehouseRdcCode(String warehouseRdcCode) {
		this.warehouseRdcCode = warehouseRdcCode;
	}

	public long getRdcId() {
		return rdcId;
	}


	public void setRdcId(long rdcId) {
		this.rdcId = rdcId;
	}

	/**
	 * Stays 0 unless setCategory is called, and 0 is neither of the customer types named on the
	 * field.
	 */
	public int getCategory() {
		return category;
	}


	public void setCategory(int category) {
		this.category = category;
	}



}
