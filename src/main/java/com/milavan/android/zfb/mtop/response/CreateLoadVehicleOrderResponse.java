/*
 * Reply to creating a loading bill. getData() is null when no Data was set, so check it before
 * reading getResult() for the new bill number.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 生成装车单
 */
public class CreateLoadVehicleOrderResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        // the new loading bill number
        private String result;

        public String getResult() {
            return result;
        }
    }
}
