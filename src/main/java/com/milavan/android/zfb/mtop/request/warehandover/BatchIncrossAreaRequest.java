/*
 * Holds a batch number, warehouseRdcCode, area number and category for the
 * "mtop.dms.wmphup.batchincrossarea" API at version "1.0". Callers fill the fields through
 * setters, and the API name is exposed through the overridden getAPI_NAME.
 */
package com.milavan.android.zfb.mtop.request.warehandover;

import com.milavan.android.zfb.mtop.request.BaseRequest;

public class BatchIncrossAreaRequest extends BaseRequest {
	/**
	 * API_NAME and VERSION are per-instance fields with setters, so one request object can be
	 * pointed at another API name or version without affecting other instances.
	 */
	private String API_NAME = "mtop.dms.wmphup.batchincrossarea";
	private String VERSION = "1.0";

	/**
	 * NEED_ECODE and NEED_SESSION start false, the Java default for boolean fields, and change
	 * only through their setters.
	 */
	private boolean NEED_ECODE;
	private boolean NEED_SESSION;


	private String batchNo;
	private String warehouseRdcCode;
	private String areaNo;
	/**
	 * category stays 0 unless setCategory is called.
	 */
	private int category = 0;

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}



	public String getAreaNo() {
		return areaNo;
	}

	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}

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

	public String getWarehouseRdcCode() {
		return warehouseRdcCode;
	}

	public void setWarehouseRdcCode(String warehouseRdcCode) {
		this.warehouseRdcCode = warehouseRdcCode;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}
}
