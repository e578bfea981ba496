/*
 * Request for a reverse package operation: the constructor passes its argument on as the
 * permission code, barcode and action are set afterwards, and AppMtopHelper finds
 * DoPackageResponse through the @MtopApi annotation.
 */
package com.milavan.android.zfb.reverse.mtop.request;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.mtop.response.DoPackageResponse;
import com.milavan.middleware.mtop.MtopApi;

/**
 * A reverse waybill/package operation (intercept register, sign in, reject, receive) named by
 * action.
 */
@MtopApi(api = "mtop.milavan.dms.practice.inland.package", clazz = DoPackageResponse.class)
public class DoPackageRequest extends BaseMtopRequest {

    public DoPackageRequest(String scene) {
        // The scene string becomes permissionCode in the base request, next to the session and
        // dist centre taken from LoginManager.
        super(scene);
    }

    private String barcode;
    private String action;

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
}
