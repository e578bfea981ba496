/*
 * Response for cancelling a handover, holding an amount and a scanned amount inside a Data object.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class DoAllotHandoverCancelResponse extends BaseMtopResponse {
    private Data data;

    /**
     * Creates an empty Data on the first call when none was set, so callers never see null and
     * read 0 for both counts. Later calls return that same instance.
     */
    @Override
    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data {
        private int amount;
        private int scannedAmount;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getScannedAmount() {
            return scannedAmount;
        }

        public void setScannedAmount(int scannedAmount) {
            this.scannedAmount = scannedAmount;
        }
    }
}
