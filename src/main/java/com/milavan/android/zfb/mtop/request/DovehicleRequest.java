/*
 * Carries the inputs for one vehicle-check scan that adds a consumable: the scanned code, a trip
 * id, a plate number and the needCreateEir flag. The string fields start null, and setters store
 * every value unchecked.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 核对车辆刷quincode标签，新增一次核对的耗材
 */
public class DovehicleRequest extends BaseRequest {
	private String API_NAME = "mtop.milavan.dms.practice.vehicle.dovehicle";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	
	private String num = null;//如果是第一包，直接输入耗材二维码，车次传null；
	/**
	 * Null by default, which is the state the first-package case relies on, so only later scans
	 * need to call setHandoverNum.
	 */
	private String handoverNum = null; //车次id;
	private String plateNum = null;//车牌号
	/**
	 * This field has no initializer, so as a primitive boolean it is false until
	 * setNeedCreateEir(true) is called.
	 */
	private boolean needCreateEir;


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

	
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getHandoverNum() {
		return handoverNum;
	}

	public void setHandoverNum(String handoverNum) {
		this.handoverNum = handoverNum;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	public boolean isNeedCreateEir() {
		return needCreateEir;
	}

	public void setNeedCreateEir(boolean needCreateEir) {
		this.needCreateEir = needCreateEir;
	}
}
