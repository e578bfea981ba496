/*
 * Holds one barcode for a scan pre-query, together with the fixed API name, version and two flags.
 * It is a plain bean with no logic.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 揽件/集包扫描预查询
 */
public class DoqueryRequest extends BaseRequest {
	
	private String API_NAME = "mtop.milavan.dms.practice.package.doquery";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;

	/**
	 * Null until setBarcode is called; no trimming or validation happens here.
	 */
	private String barcode = null;
	
	@Override
	public String getAPI_NAME() {
		return API_NAME;
	}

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

	
	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
}
