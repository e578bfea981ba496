/*
 * Exposes login, logout and user-info calls to script, each passing the calling instance and
 * callback id to the user adapter registered on AliWeex. The adapter is looked up on every call.
 * When no adapter is set the call is dropped, and this module never invokes the callback.
 */
package com.alibaba.aliweex.adapter.module;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.adapter.IUserModuleAdapter;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

public class WXUserModule extends WXModule {

    @WXModuleAnno
    public void login(String callback) {
        IUserModuleAdapter user = AliWeex.getInstance().getUserModuleAdapter();
        if (user != null) {
            user.login(this.mWXSDKInstance, callback);
        }
    }

    @WXModuleAnno
    public void logout(String callback) {
        IUserModuleAdapter user = AliWeex.getInstance().getUserModuleAdapter();
        if (user != null) {
            user.logout(this.mWXSDKInstance, callback);
        }
    }

    @WXModuleAnno
    public void getUserInfo(String callback) {
        IUserModuleAdapter user = AliWeex.getInstance().getUserModuleAdapter();
        if (user != null) {
            user.getUserInfo(this.mWXSDKInstance, callback);
        }
    }

}
