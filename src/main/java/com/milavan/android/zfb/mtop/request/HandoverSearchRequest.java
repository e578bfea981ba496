/*
 * Packs the parameters of the MTOP query that checks a handover by scan code. Per its field
 * comment the code may be a waybill or a batch number, and the one field carries either. The site
 * code, operator ID and customer type travel alongside it, and the endpoint settings are instance
 * fields with setters.
 */
package com.milavan.android.zfb.mtop.request;


/**
 * 交接检查
 *
 */
public class HandoverSearchRequest extends BaseRequest {
	/**
	 * MTOP API接口名
	 */
	private String API_NAME = "mtop.dms.wmphup.querybyscancode";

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
	 * 作用 : 扫描条件<br>
	 * 版本 : 1.0<br>
	 * 备注 : 扫描条件：运单号/批次号
	 */
	private String scanCode=null;
	/**
	 * 作用 : 站点<br>
	 * 版本 : 1.0<br>
	 * 备注 : 运营站点
	 */
	private String warehouseRdcCode=null;
	/**
	 * 作用 : 交接人rdcID<br>
	 * 版本 : 1.0<br>
	 * 备注 : 交接人rdcID
	 */
	private long rdcId=0;
	/**
	 * 作用 : 客户类型<br>
	 * 版本 : 1.0<br>
	 * 备注 : 官旗是 1， 淘系是 2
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

	/**
	 * Returns 0 when setRdcId was never called, since the field is a primitive long initialised to
	 * 0.
	 */
	public long getRdcId() {
		return rdcId;
	}


	public void setRdcId(long rdcId) {
		this.rdcId = rdcId;
	}

	public int getCategory() {
		return category;
	}


	public void setCategory(int category) {
		this.category = category;
	}



}
