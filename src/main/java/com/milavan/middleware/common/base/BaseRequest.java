/*
 * Base class for XMtopRequest calls. Each constructor reads UserManager once to stamp the request
 * with the user's session and, when one is selected, the distribution center id; the second
 * constructor also sets a permission code.
 */
package com.milavan.middleware.common.base;

import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.mtop.XMtopRequest;

public abstract class BaseRequest extends XMtopRequest {
    public String permissionCode = null;
    /**
     * Stays 0 when no distribution center was selected at construction time.
     */
    public long disSiteId = 0;

    public BaseRequest() {
        super();
        if (UserManager.getSelectDistCenter() != null) {
            setDisSiteId(UserManager.getSelectDistCenter().getId());
        }
        setSession(UserManager.getSession());
    }

    public BaseRequest(String permissionCode) {
        super();
        if (UserManager.getSelectDistCenter() != null) {
            setDisSiteId(UserManager.getSelectDistCenter().getId());
        }
        setSession(UserManager.getSession());
        setPermissionCode(permissionCode);
    }

    public String getPermissionCode() {
        return permissionCode;
    }

    public void setPermissionCode(String code) {
        permissionCode = code;
    }

    public long getDisSiteId() {
        return disSiteId;
    }

    public void setDisSiteId(long disSiteId) {
        this.disSiteId = disSiteId;
    }
}
