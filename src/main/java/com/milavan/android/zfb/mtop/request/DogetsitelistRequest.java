/*
 * Carries the filter and paging inputs for a site search: a waybill number, a backward flag, a
 * site name or short code, and a page size plus current page. All fields start as null, false or
 * zero and are set through setters. Nothing links currentPage to pageSize or checks that either is
 * positive.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 模糊搜索集包站点列表
 */
public class DogetsitelistRequest extends BaseRequest {


	private String API_NAME = "mtop.milavan.dms.practice.vehicle.dogetsitelist";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String waybillNo = null;
    /**
     * The field is named isBackward, so the accessor pair is isBackward and setBackward, following
     * the bean rule for a boolean property called backward.
     */
    private boolean isBackward = false;
    private String siteNameOrShortCode = null;
    /**
     * Both default to 0 and accept any long value, including negatives, because the setters store
     * whatever they get.
     */
    private long pageSize = 0;
    private long currentPage = 0;

    public boolean isBackward() {
        return isBackward;
    }

    public void setBackward(boolean isBackward) {
        this.isBackward = isBackward;
    }
	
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

	public String getWaybillNo() {
		return waybillNo;
	}

	public void setWaybillNo(String waybillNo) {
		this.waybillNo = waybillNo;
	}

	public String getSiteNameOrShortCode() {
		return siteNameOrShortCode;
	}

	public void setSiteNameOrShortCode(String siteNameOrShortCode) {
		this.siteNameOrShortCode = siteNameOrShortCode;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	public long getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(long currentPage) {
		this.currentPage = currentPage;
	}
}
