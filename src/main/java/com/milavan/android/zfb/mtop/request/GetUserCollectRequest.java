/*
 * Carries one product ID for the MTOP call that fetches the user's collection queue, along with
 * the API name, version 1.0 and the ECODE and session flags. Each of these has a setter, so a
 * caller can change it on this instance.
 */
package com.milavan.android.zfb.mtop.request;


/**
 * 获取我的采集队列
 *
 */
public class GetUserCollectRequest extends BaseRequest {
	/**
	 * MTOP API接口名
	 */
	private String API_NAME = "mtop.milavan.dms.portal.api.getusercollect";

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
	 * 作用 : 商品ID<br>
	 * 版本 : 1.0<br>
	 * 备注 : 商品ID
	 */
	private long productId=0;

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
	 * Returns 0 when setProductId was never called, because the field is initialised to 0.
	 */
	public long getProductId() {
		return productId;
	}


	public void setProductId(long productId) {
		this.productId = productId;
	}



}
