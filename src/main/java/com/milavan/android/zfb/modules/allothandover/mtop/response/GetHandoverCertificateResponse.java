/*
 * Reply holding one barcode string inside a nested Data object.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

/**
 * The user's handover code, drawn as a barcode.
 */
public class GetHandoverCertificateResponse extends BaseMtopResponse {

    private Data data;

    @Override
    public Data getData() {
        // Creates an empty Data on first access, so getData never returns null, though getBarcode
        // can still return null.
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data {
        private String barcode;

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }
    }
}
