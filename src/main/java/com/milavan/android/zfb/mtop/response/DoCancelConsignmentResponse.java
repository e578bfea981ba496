/*
 * Data has no fields, so the only thing a caller can test is whether getData() returns null.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 取消发货的回执；data 非空即成功
 */
public class DoCancelConsignmentResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
    }
}
