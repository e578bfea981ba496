/*
 * Names the "mtop.dms.wmphup.querywhrdcinfobyconsigner" API at version "1.0" and adds no request
 * parameters beyond what BaseRequest provides. It holds only the API name, the version and two
 * flags.
 */
package com.milavan.android.zfb.mtop.request.warehandover;

import com.milavan.android.zfb.mtop.request.BaseRequest;

public class QueryWareInfoRequest extends BaseRequest {
	private String API_NAME = "mtop.dms.wmphup.querywhrdcinfobyconsigner";
	private String VERSION = "1.0";

	/**
	 * NEED_ECODE and NEED_SESSION default to false and change only through their setters.
	 */
	private boolean NEED_ECODE;
	private boolean NEED_SESSION;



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
}
