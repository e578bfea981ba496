/*
 * Holds an area number, warehouseRdcCode and category for the "mtop.dms.wmphup.checkareano" API at
 * version "1.0". It is built with a permission code that goes straight to BaseRequest's
 * setPermissionCode. Otherwise it has the same fields as BatchIncrossAreaRequest, minus the batch
 * number.
 */
package com.milavan.android.zfb.mtop.request.warehandover;

import com.milavan.android.zfb.mtop.request.BaseRequest;

public class CheckAreaNoRequest extends BaseRequest {
	private String API_NAME = "mtop.dms.wmphup.checkareano";
	private String VERSION = "1.0";

	/**
	 * Both flags start false as Java boolean defaults and change only through their setters.
	 */
	private boolean NEED_ECODE;
	private boolean NEED_SESSION;


	private String areaNo;
	private String warehouseRdcCode;
	/**
	 * category stays 0 unless setCategory is called.
	 */
	private int category = 0;

	/**
	 * This is the only constructor, so every instance receives a permission code at creation;
	 * there is no no-argument form.
	 */
	public CheckAreaNoRequest(String permissionCode) {
		setPermissionCode(permissionCode);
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
