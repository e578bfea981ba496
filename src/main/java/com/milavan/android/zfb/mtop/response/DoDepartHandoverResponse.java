/*
 * Reply to a batch departure. The caller reads getData().success, a primitive boolean that is
 * false unless set, after checking that data is not null.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 批次发车
 */
public class DoDepartHandoverResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public boolean success;
    }
}
