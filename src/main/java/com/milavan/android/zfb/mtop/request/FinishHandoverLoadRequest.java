package com.milavan.android.zfb.mtop.request;


/**
 * 车次完成出库
 *
 */
public class FinishHandoverLoadRequest extends BaseRequest {
	/**
	 * MTOP API接口名
	 */
	private String API_NAME = "mtop.dms.wmphup.confirmbacthbyscancodeinhandoverloading";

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
	 * 作用 : 操作人rdcId<br>
	 * 版本 : 1.0<br>
	 * 备注 : 操作人rdcId
	 */
	private long rdcId=0;
	/**
	 * 作用 : 业务类型<br>
	 * 版本 : 1.0<br>
	 * 备注 : 业务类型
	 */
	private int bizType=0;
	/**
	 * 作用 : 批次号<br>
	 * 版本 : 1.0<br>
	 * 备注 : 批次号
	 */
	private String bpNo=null;
	/**
	 * 作用 : 操作站点<br>
	 * 版本 : 1.0<br>
	 * 备注 : 操作站点
	 */
	private String warehouseRdcCode=null;
	/**
	 * 作用 : 单号<br>
	 * 版本 : 1.0<br>
	 * 备注 : 装车单号
	 */
	private String loadingBillNo=null;
	/**
	 * 作用 : 客户类型<br>
	 * 版本 : 1.0<br>
	 * 备注 : 官旗是1 淘系2
	 */
	private int category=0;

	/**
	 * Only this getter is marked as overriding BaseRequest. The API name is held per instance, so
	 * setAPI_NAME changes it for this request object alone.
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


	public long getRdcId() {
		return rdcId;
	}


	/**
	 * rdcId stays 0 until this setter runs. Any long is accepted, including negatives.
	 */
	public void setRdcId(long rdcId) {
		this.rdcId = rdcId;
	}

	public int getBizType() {
		return bizType;
	}


	public void setBizType(int bizType) {
		this.bizType = bizType;
	}

	public String getBpNo() {
		return bpNo;
	}


	public void setBpNo(String bpNo) {
		this.bpNo = bpNo;
	}

	public String getWarehouseRdcCode() {
		return warehouseRdcCode;
	}


	public void setWarehouseRdcCode(String warehouseRdcCode) {
		this.warehouseRdcCode = warehouseRdcCode;
	}

	public String getLoadingBillNo() {
		return loadingBillNo;
	}


	/**
	 * bpNo, warehouseRdcCode and loadingBillNo stay null until set. Nothing here checks them for
	 * null or empty.
	 */
	public void setLoadingBillNo(String loadingBillNo) {
		this.loadingBillNo = loadingBillNo;
	}

	public int getCategory() {
		return category;
	}


	/**
	 * Any int is accepted. Left unset, category is 0, which is neither 1 (官旗) nor 2 (淘系).
	 */
	public void setCategory(int category) {
		this.category = category;
	}



}
