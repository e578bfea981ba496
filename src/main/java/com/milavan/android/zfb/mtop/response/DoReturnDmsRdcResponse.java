/*
 * Reply listing the distribution centres a return can be moved to. Data and DistCenter are
 * Serializable, so writing Data with Java serialization also writes each DistCenter in its list.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 逆向查询 type=RDC：可转的分拨中心
 */
public class DoReturnDmsRdcResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private List<DistCenter> result;

        public List<DistCenter> getResult() {
            return result;
        }
    }

    public static class DistCenter implements Serializable {
        private String name;
        // the RDC id
        private Long value;

        public String getName() {
            return name;
        }

        /**
         * Returns a boxed Long that may be null, and unboxing it to long without a check throws
         * NullPointerException.
         */
        public Long getValue() {
            return value;
        }
    }
}
