/*
 * As in FinishHandoverLoadResponse, Data here has no fields, and only a null check on getData()
 * carries meaning.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 完成抽验（交接）的回执；data 非空即成功
 */
public class FinishHandoverResponse extends BaseOutDo {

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
