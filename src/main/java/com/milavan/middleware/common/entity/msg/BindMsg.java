/*
 * Plain holder for the outcome of a login and an app bind, plus the user id.
 */
package com.milavan.middleware.common.entity.msg;

public class BindMsg {
    /*true:登录成功, false登录失败*/
    public boolean loginSuccess;

    /*true:绑定成功,false绑定失败*/
    public boolean bindAppSuccess;

    public String userId;
}
