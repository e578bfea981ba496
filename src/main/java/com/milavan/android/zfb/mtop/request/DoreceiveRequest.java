/*
 * Carries a waybill number and a force flag for the receive action, with the fixed API name,
 * version and two flags. The force flag takes its starting value from FORCE_REICEIVE at
 * construction, so it begins false and changes only through setForcible.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 操作揽件
 */
public class DoreceiveRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.receive.doreceive";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    /**
     * Only the initializer of forcible below reads this field, and it does so once. Changing it
     * afterwards has no effect on forcible, and the field has no accessor.
     */
    private boolean FORCE_REICEIVE = false;
    private boolean NEED_SESSION = false;
    private String wayBillNum = null;
    //force receive flag; default false; if true, the receive practice will be execute by force
    private boolean forcible = FORCE_REICEIVE;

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


    public String getWayBillNum() {
        return wayBillNum;
    }

    public void setWayBillNum(String wayBillNum) {
        this.wayBillNum = wayBillNum;
    }

    public boolean isForcible() {
        return forcible;
    }

    public void setForcible(boolean forcible) {
        this.forcible = forcible;
    }
}
