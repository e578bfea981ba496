/*
 * Holds the parameters for the MTOP package-check query keyed by batch number. The API name and
 * version are fixed, and the ECODE and session flags start false. The four query values sit in
 * public fields that have no accessors.
 */
package com.milavan.android.zfb.mtop.request;

public class GetCheckPkgRequest extends BaseRequest {
	/**
	 * MTOP API接口名
	 */
	private String API_NAME = "mtop.dms.wmphup.queryCheckPkgByBpNo";
	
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
	 * This field is public and not initialised, so it starts at Java's default of 0, as category
	 * does; bpNo and warehouseRdcCode start as null.
	 */
	public long rdcId;
	
	public String bpNo;

	public int category;

	public String warehouseRdcCode;

	@Override
	public String getAPI_NAME() {
		return API_NAME;
	}

	/**
	 * The parameter name differs from the field only in case, so the unqualified assignment writes
	 * the field, not the parameter.
	 */
	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

}
