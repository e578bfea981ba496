/*
 * Collects the login parameters for the MTOP portal login API: user name, password, device MAC
 * address and network information. Each is a private String that starts as null. The endpoint
 * settings (API name, version 1.0 and the false ECODE and session flags) are instance fields that
 * also have setters.
 */
package com.milavan.android.zfb.mtop.request;

public class LoginRequest extends BaseRequest {
	/**
	 * MTOP API接口名
	 */
	private String API_NAME = "mtop.milavan.dms.portal.login";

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
	 * 作用 : 用户名<br>
	 * 版本 : 1.0<br>
	 * 备注 : 用户名
	 */
	private String username=null;
	/**
	 * 作用 : mac地址<br>
	 * 版本 : 1.0<br>
	 * 备注 : mac地址
	 */
	private String mac=null;
	/**
	 * 作用 : 设备网络信息<br>
	 * 版本 : 1.0<br>
	 * 备注 : 设备网络信息
	 */
	private String net=null;
	/**
	 * 作用 : 密码<br>
	 * 版本 : 1.0<br>
	 * 备注 : 密码
	 */
	private String password=null;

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


	public String getUsername() {
		return username;
	}


	public void setUsername(String username) {
		this.username = username;
	}

	public String getMac() {
		return mac;
	}


	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getNet() {
		return net;
	}


	public void setNet(String net) {
		this.net = net;
	}

	/**
	 * Returns the password exactly as it was passed to setPassword; nothing in this class changes
	 * it.
	 */
	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}



}
