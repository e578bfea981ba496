/*
 * Holds the reply to the seal-log query: Data wraps a list of SealItem entries, each a seal code
 * with an int status. getData and getResult create and keep empty objects when nothing was set, so
 * callers never get null from them.
 */
package com.milavan.android.zfb.modules.handover.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.LinkedList;
import java.util.List;

public class HandoverQuerySealLoglistResponse extends BaseMtopResponse {

    /**
     * These are the values for SealItem status. 0 is also the default of an unset int, so an item
     * without a status reads as STATUS_SEALED.
     */
    public static int STATUS_SEALED = 0;
    public static int STATUS_UNSEAL = 1;

    private Data data;

    @Override
    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class SealItem {
        private String sealCode;
        private int status;

        public void setSealCode(String sealCode) {
            this.sealCode = sealCode;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public String getSealCode() {
            return sealCode;
        }
    }

    public static class Data {

        private List<SealItem> result;

        public void setResult(List<SealItem> result) {
            this.result = result;
        }

        public List<SealItem> getResult() {
            if (result == null) {
                result = new LinkedList<>();
            }
            return result;
        }
    }
}
