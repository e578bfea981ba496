/*
 * Carries the inputs for a packaging scan: a barcode, a target package number, a change-package
 * flag, a waybill number, the node code to package into and an intercept handling choice. Three
 * public constants give the intercept values, but setInterceptOperate does not enforce them, so
 * any string can be stored. Every field starts as null or false.
 */
package com.milavan.android.zfb.mtop.request;

public class DopackageRequest extends BaseRequest {

	private String API_NAME = "mtop.milavan.dms.practice.package.dopackage";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	private String barcode = null;
	/**
	 * The field name begins with set, so its accessors are named setSetPkgNum and getSetPkgNum.
	 */
	private String setPkgNum = null;
	private boolean changePkg = false;
	private String wayBillNum = null;//运单号
	private String rdcFlowType = null;//要集包的nodeCode
	private String interceptOperate = null;//拦截处理方式

    /**
     * These are the values for interceptOperate. That field defaults to null, which matches none
     * of them.
     */
    public static final String INTERCEPT_CHOOSE = "CHOOSE";     //用户选择
    public static final String INTERCEPT_INTERCEPT = "INTERCEPT"; //拦截
    public static final String INTERCEPT_PASS = "PASS";        //放行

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

	public String getSetPkgNum() {
		return setPkgNum;
	}

	public void setSetPkgNum(String setPkgNum) {
		this.setPkgNum = setPkgNum;
	}

	public boolean isChangePkg() {
		return changePkg;
	}

	public void setChangePkg(boolean changePkg) {
		this.changePkg = changePkg;
	}

	
	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getWayBillNum() {
		return wayBillNum;
	}

	public void setWayBillNum(String wayBillNum) {
		this.wayBillNum = wayBillNum;
	}

	public String getRdcFlowType() {
		return rdcFlowType;
	}

	public void setRdcFlowType(String rdcFlowType) {
		this.rdcFlowType = rdcFlowType;
	}

    /**
     * Stores the argument unchanged; pass one of the INTERCEPT_ constants to stay within the
     * values defined above.
     */
    public void setInterceptOperate(String interceptOperate){
        this.interceptOperate = interceptOperate;
    }

    public String getInterceptOperate(){
        return interceptOperate;
    }
}
