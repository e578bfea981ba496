/*
 * Reply with the user's frequent pages, read as getData().getResult(). An empty instance sent on
 * error has data null, so check getData() first.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 常用页面；出错时也会 new 一个空的通过 EventBus 发出
 */
public class GetUserCollectResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        // page titles joined with a trailing "#", e.g. "A#B#"
        private String result;

        public String getResult() {
            return result;
        }
    }
}
