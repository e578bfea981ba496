/*
 * Parameter object for the handover operation API named in its @MtopApi annotation, answered as
 * DoHandoverResponse. It is built with a scene string that goes straight to BaseMtopRequest. Its
 * five string fields, including licenseNumber, start out null and are filled only through the
 * setters.
 */
package com.milavan.android.zfb.reverse.mtop.request;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.mtop.response.DoHandoverResponse;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.com.milavan.dms.platform.operation.opt.inland.handover", clazz = DoHandoverResponse.class)
public class DoHandoverRequest extends BaseMtopRequest {

    /**
     * Constant values for callers. The setters accept any string, so no field is checked against
     * these.
     */
    public static final String INTERCEPT_PASS = "PASS";
    public static final String INTERCEPT_INTERCEPT = "INTERCEPT";
    public static final String INTERCEPT_CHOOSE = "CHOOSE";

    /**
     * The only two action codes this class defines. A single action field means each request
     * carries at most one of them.
     */
    public static final String ACTION_INLAND_OPT_DISPATCH = "INLAND_OPT_DISPATCH";
    public static final String ACTION_INLAND_OPT_CANCEL_DISPATCH = "INLAND_OPT_CANCEL_DISPATCH";

    public DoHandoverRequest(String scene) {
        super(scene);
    }

    private String barcode;
    private String action;
    private String confirmType;
    private String licenseNumber;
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

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getInterceptOperate() {
        return interceptOperate;
    }

    public void setInterceptOperate(String interceptOperate) {
        this.interceptOperate = interceptOperate;
    }
}
