/*
 * Hooks for user info, login and logout; each receives the calling Weex instance and a string
 * parameter.
 */
package com.alibaba.aliweex.adapter;

import com.taobao.weex.WXSDKInstance;

public interface IUserModuleAdapter {
    void getUserInfo(WXSDKInstance instance, String param);
    void login(WXSDKInstance instance, String param);
    void logout(WXSDKInstance instance, String param);
}
