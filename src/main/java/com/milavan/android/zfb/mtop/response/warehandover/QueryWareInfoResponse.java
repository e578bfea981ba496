/*
 * Lists the warehouses of a shipper: Data.result holds WareInfo entries with public fields for
 * name, category and shipperOutCode, read directly without getters.
 */
package com.milavan.android.zfb.mtop.response.warehandover;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 发货方所在仓库列表；WareInfo 经 EventBus 发回
 */
public class QueryWareInfoResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public List<WareInfo> result;
    }

    public static class WareInfo {
        public String shipperName;
        public int category;
        public String shipperOutCode;
    }
}
