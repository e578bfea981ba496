/*
 * Reply to cancelling a package bundle. Data is empty, so callers can only tell whether getData()
 * is null.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 取消集包的回执，内容不读
 */
public class DocancelResponse extends BaseOutDo {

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
