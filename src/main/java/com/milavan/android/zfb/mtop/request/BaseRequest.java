/*
 * Abstract base of the request holders in this package: it marks them as IMTOPDataObject and
 * carries the session, permission code and distribution-center id that each subclass inherits.
 */
package com.milavan.android.zfb.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public abstract class BaseRequest implements IMTOPDataObject {

    /**
     * These fields are public and also have accessors. Until set, session and permissionCode are
     * null and distCenterId is 0.
     */
    public String session = null;
    public String permissionCode = null;
    public long distCenterId = 0l;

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

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public abstract String getAPI_NAME();
}
