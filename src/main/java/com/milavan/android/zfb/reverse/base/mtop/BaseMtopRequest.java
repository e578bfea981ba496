/*
 * Base request that fills session and dist centre from LoginManager at construction and takes the
 * permission code from the subclass. The values are captured once: a request built before login or
 * before a dist centre is chosen keeps a null session or a distCenterId of 0 unless the setters
 * are called.
 */
package com.milavan.android.zfb.reverse.base.mtop;

import com.milavan.android.zfb.manager.LoginManager;

/**
 * Base of the annotated (@MtopApi) requests: carries session, page permission code and dist
 * centre. The fields are public so that they go on the wire beside the subclass fields.
 */
public abstract class BaseMtopRequest extends com.milavan.middleware.mtop.BaseMtopRequest {

    public String session = null;
    public String permissionCode = null;
    public long distCenterId = 0L;

    public BaseMtopRequest(String permissionCode) {
        super();
        if (LoginManager.getSelectDistCenter() != null) {
            distCenterId = LoginManager.getSelectDistCenter().getId();
        }
        session = LoginManager.getSession();
        this.permissionCode = permissionCode;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getPermissionCode() {
        return permissionCode;
    }

    public void setPermissionCode(String permissionCode) {
        this.permissionCode = permissionCode;
    }

    public long getDistCenterId() {
        return distCenterId;
    }

    public void setDistCenterId(long distCenterId) {
        this.distCenterId = distCenterId;
    }
}
