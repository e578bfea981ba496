/*
 * Reply to checking an area number; Data.result is the verdict and reads false if the server
 * leaves it out.
 */
package com.milavan.android.zfb.mtop.response.warehandover;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 库区号校验
 */
public class CheckAreaNoResponse extends BaseOutDo {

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
