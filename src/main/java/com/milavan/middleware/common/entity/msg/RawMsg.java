/*
 * Holds a raw push payload and converts it to an AgooMsg by parsing it as JSON with fastjson.
 */
package com.milavan.middleware.common.entity.msg;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/*
 * 原始推送
 */
public class RawMsg {
    public String msgRaw;

    public RawMsg(String raw) {
        msgRaw = raw;
    }

    public AgooMsg toAgooMsg() {
        AgooMsg res = null;
        if (!TextUtils.isEmpty(msgRaw)) {
            try {
                res = JSON.parseObject(msgRaw, AgooMsg.class);
                // The text field is overwritten with the whole raw string, whatever the payload
                // held there.
                res.text = msgRaw;
            }
            catch (Throwable e) {
                e.printStackTrace();
                res = null;
            }
        }
        return res;
    }
}
