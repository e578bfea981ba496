/*
 * Response whose getData narrows BaseOutDo's data to Data, which holds only one boolean result.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Reply to dopostpicurl (also read for exception.create): callers only test getData() != null.
 */
public class DoPostPicUrlResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Stays false when the reply has no result value.
         */
        private boolean result;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    }
}
