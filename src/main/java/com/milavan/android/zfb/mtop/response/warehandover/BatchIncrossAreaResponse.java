/*
 * Reply to moving a batch into the handover area; Data.result is a public boolean that reads false
 * when the field is absent.
 */
package com.milavan.android.zfb.mtop.response.warehandover;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 批次入交接区
 */
public class BatchIncrossAreaResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public boolean result;
    }
}
