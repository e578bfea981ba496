/*
 * Submits an exception registration for one barcode through MTOP. A caller sets the barcode, the
 * exception type and value codes, and whether to force the registration, and the request holds
 * them with the fixed API name and version. The boolean flag starts false and the three strings
 * start null, so any field left unset keeps that default.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 提交异常分类
 *
 */
public class RegDoregRequest extends BaseRequest {
	/**
	 * MTOP API接口名
	 */
	private String API_NAME = "mtop.milavan.dms.practice.exception.reg.doreg";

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
	 * 作用 : 是否强制登记<br>
	 * 版本 : 1.0<br>
	 * 备注 : 是否强制登记
	 */
	private boolean isForce=false;
	/**
	 * 作用 : 异常值代码<br>
	 * 版本 : 1.0<br>
	 * 备注 : 异常值代码
	 */
	private String execptionValueCode=null;
	/**
	 * 作用 : 异常类型代码<br>
	 * 版本 : 1.0<br>
	 * 备注 : 异常类型代码
	 */
	private String execptionTypeCode=null;
	/**
	 * 作用 : 条码<br>
	 * 版本 : 1.0<br>
	 * 备注 : 条码
	 */
	private String barcode=null;

	/**
	 * Overrides the base-class method, so a BaseRequest reference returns this instance's field,
	 * including any name set through setAPI_NAME.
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


	/**
	 * The getter is named isIsForce because it puts "is" in front of the field name isForce; it
	 * returns false unless setIsForce(true) was called.
	 */
	public boolean isIsForce() {
		return isForce;
	}


	public void setIsForce(boolean isForce) {
		this.isForce = isForce;
	}

	public String getExecptionValueCode() {
		return execptionValueCode;
	}


	public void setExecptionValueCode(String execptionValueCode) {
		this.execptionValueCode = execptionValueCode;
	}

	public String getExecptionTypeCode() {
		return execptionTypeCode;
	}


	public void setExecptionTypeCode(String execptionTypeCode) {
		this.execptionTypeCode = execptionTypeCode;
	}

	public String getBarcode() {
		return barcode;
	}


	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}



}
