/*
 * Reply to the bag scans; getData never returns null because it creates an empty Data on demand,
 * so callers can read bigBagNo, needConfirm and confirmType without a null check.
 */
package com.milavan.android.zfb.reverse.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

/**
 * Answer of the put-away / sold-out scans; on FAIL_BIZ_ERROR_NEED_CONFIRM the same body says
 * whether and how to confirm.
 */
public class DoBigbagResponse extends BaseMtopResponse {

    private Data data;

    @Override
    public Data getData() {
        // When the server sends no data, the first call stores a Data with null strings and
        // needConfirm false, and later calls return that same object.
        if (data == null) data = new Data();
        return data;
    }

    /**
     * Has setters, unlike most payloads here, so client code can change the held values in place.
     */
    public static class Data {
        private String bigBagNo;
        private boolean needConfirm;
        private String confirmType;

        public String getBigBagNo() {
            return bigBagNo;
        }

        public void setBigBagNo(String bigBagNo) {
            this.bigBagNo = bigBagNo;
        }

        public boolean isNeedConfirm() {
            return needConfirm;
        }

        public void setNeedConfirm(boolean needConfirm) {
            this.needConfirm = needConfirm;
        }

        public String getConfirmType() {
            return confirmType;
        }

        public void setConfirmType(String confirmType) {
            this.confirmType = confirmType;
        }
    }
}
