/*
 * Weex user-module adapter. getUserInfo reads the logged-in user from UserManager and returns it
 * to the page's callback as JSON text. login only reports that same information. logout broadcasts
 * the app's logout action and then answers with an empty object.
 */
package com.milavan.middleware.common.weex.extend;

import android.content.Intent;

import com.alibaba.aliweex.adapter.IUserModuleAdapter;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a page's user module with the logged-in user: {"userId","loginId","name"}, or {} when
 * nobody is logged in. Logout sends the app's logout broadcast first.
 */
public class UserModuleAdapter implements IUserModuleAdapter {

    @Override
    public void getUserInfo(WXSDKInstance instance, String callback) {
        JSONObject result = new JSONObject();
        UserInfo user = UserManager.getUserInfo();
        try {
            // With no user logged in, nothing is added and the callback receives {}.
            if (user != null) {
                // The numeric user id is sent as a string, so the page always sees a JSON string
                // for it.
                result.put("userId", String.valueOf(user.getUserId()));
                result.put("loginId", user.getLoginId());
                result.put("name", user.getName());
            }
        } catch (JSONException e) {
            // A failed put is only logged; whatever fields were added before the failure are still
            // sent.
            e.printStackTrace();
        }
        WXBridgeManager.getInstance().callback(instance.getInstanceId(), callback, result.toString());
    }

    @Override
    public void login(WXSDKInstance instance, String callback) {
        // Starts no login flow; the page just receives whoever is currently logged in, or {}.
        getUserInfo(instance, callback);
    }

    @Override
    public void logout(WXSDKInstance instance, String callback) {
        XCommonManager.getContext().sendBroadcast(new Intent(XCommonManager.ACTION_LOGOUT));
        // sendBroadcast returns without waiting for receivers, so the page gets its answer before
        // the logout handling has necessarily finished.
        WXBridgeManager.getInstance().callback(instance.getInstanceId(), callback, "{}");
    }
}
