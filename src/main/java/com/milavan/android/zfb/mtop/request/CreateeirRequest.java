/*
 * Request holder for the createeir call. It sends a plate number and a needCreateEir flag along
 * with the inherited BaseRequest context.
 */
package com.milavan.android.zfb.mtop.request;

public class CreateeirRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.vehicle.createeir";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;
    /**
     * Starts null and is stored exactly as passed to setPlateNum.
     */
    private String plateNum = null;
    /**
     * Defaults to false. Its getter is named getNeedCreateEir, not the is-prefix the other
     * booleans in this class use, so code looking for isNeedCreateEir will not find it.
     */
    private boolean needCreateEir = false;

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

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public boolean getNeedCreateEir() {
        return needCreateEir;
    }

    public void setNeedCreateEir(boolean needCreateEir) {
        this.needCreateEir = needCreateEir;
    }
}
