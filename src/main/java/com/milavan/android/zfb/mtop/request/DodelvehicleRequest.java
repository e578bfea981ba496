/*
 * Carries a label number scanned while checking a vehicle and a confirm flag, for the call that
 * removes an already checked vehicle entry. Besides its own fields, it overrides the session,
 * permission code and distribution center id accessors. Those overrides read and write fields
 * inherited from BaseRequest, so their values live in the base part of the object.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 核对车辆刷unicode标签删除已核对车辆
 */
public class DodelvehicleRequest extends BaseRequest {
	
	private String API_NAME = "mtop.milavan.dms.practice.vehicle.dodelvehicle";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	
	private String num = null;
	// 是否确认异常
	private boolean confirm = false;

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

	/**
	 * Each of these overrides reads or writes the inherited field directly and adds no logic of
	 * its own.
	 */
	@Override
	public String getSession() {
		return session;
	}

	@Override
	public void setSession(String session) {
		this.session = session;
	}

	@Override
	public String getPermissionCode() {
		return permissionCode;
	}

	@Override
	public void setPermissionCode(String permissionCode) {
		this.permissionCode = permissionCode;
	}

	@Override
	public long getDistCenterId() {
		return distCenterId;
	}

	@Override
	public void setDistCenterId(long distCenterId) {
		this.distCenterId = distCenterId;
	}

	public boolean isConfirm() {
		return confirm;
	}

	public void setConfirm(boolean confirm) {
		this.confirm = confirm;
	}
}
