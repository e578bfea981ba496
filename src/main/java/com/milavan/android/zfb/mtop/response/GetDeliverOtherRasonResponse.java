/*
 * Reply listing the other receive and ship reasons: Data.result holds DeliverOtherType entries,
 * each with a code, a text and a boxed type. Unlike the static Data, DeliverOtherType is a
 * non-static inner class with setters, so its entries can also be built by hand.
 */
package com.milavan.android.zfb.mtop.response;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 其它收/发货原因列表
 */
public class GetDeliverOtherRasonResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<DeliverOtherType> result;

        public List<DeliverOtherType> getResult() {
            return result;
        }
    }

    // Inner class: ReturnDmsBackwardOtherReciveFragment builds entries with outer.new DeliverOtherType().
    public class DeliverOtherType {
        private String reasonCode;
        private String reasonText;
        /**
         * reasonType is a boxed Integer and may be null, and unboxing it to int without a check
         * throws NullPointerException.
         */
        private Integer reasonType;

        public String getReasonCode() {
            return reasonCode;
        }

        public void setReasonCode(String reasonCode) {
            this.reasonCode = reasonCode;
        }

        public String getReasonText() {
            return reasonText;
        }

        public void setReasonText(String reasonText) {
            this.reasonText = reasonText;
        }

        public Integer getReasonType() {
            return reasonType;
        }

        public void setReasonType(Integer reasonType) {
            this.reasonType = reasonType;
        }
    }
}
