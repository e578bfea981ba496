/*
 * Parameter object for the bigbag operation API named in its @MtopApi annotation, whose reply type
 * is DoBigbagResponse. A caller builds it with a scene string, which is passed unchanged to
 * BaseMtopRequest. The caller then sets whichever of the five string fields it needs, and the rest
 * stay null.
 */
package com.milavan.android.zfb.reverse.mtop.request;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.mtop.response.DoBigbagResponse;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.com.milavan.dms.platform.operation.opt.inland.bigbag", clazz = DoBigbagResponse.class)
public class DoBigbagRequest extends BaseMtopRequest {

    /**
     * Fixed values offered to callers. The setters below store any string, so nothing in this
     * class checks a field against these constants.
     */
    public static final String INTERCEPT_PASS = "PASS";
    public static final String INTERCEPT_INTERCEPT = "INTERCEPT";
    public static final String INTERCEPT_CHOOSE = "CHOOSE";


    /**
     * Action codes for the same endpoint. The action field holds a single string, so each request
     * carries at most one of them.
     */
    public static final String ACTION_INLAND_OPT_IN_STORAGE = "INLAND_OPT_IN_STORAGE";
    public static final String ACTION_INLAND_OPT_OUT_STORAGE = "INLAND_OPT_OUT_STORAGE";
    public static final String ACTION_INLAND_OPT_COMPOSE_BIGBAG = "INLAND_OPT_COMPOSE_BIGBAG";
    public static final String ACTION_INLAND_OPT_CANCEL_BIGBAG = "INLAND_OPT_CANCEL_BIGBAG";

    public DoBigbagRequest(String scene) {
        super(scene);
    }

    private String barcode;
    private String action;
    private String confirmType;
    private String bigBagNo;
    private String interceptOperate;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getConfirmType() {
        return confirmType;
    }

    public void setConfirmType(String confirmType) {
        this.confirmType = confirmType;
    }

    public String getBigBagNo() {
        return bigBagNo;
    }

    public void setBigBagNo(String bigBagNo) {
        this.bigBagNo = bigBagNo;
    }

    public String getInterceptOperate() {
        return interceptOperate;
    }

    public void setInterceptOperate(String interceptOperate) {
        this.interceptOperate = interceptOperate;
    }
}
