/*
 * Returns one page of a carrier query: Data holds the carriers and three int paging counters, and
 * each Carrier has a code, a name, a short name and a service-provider code. Data and Carrier are
 * Serializable, so serializing Data writes every Carrier in the list.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 承运商分页查询；Data 经 Bundle 传给选择页
 */
public class DoquerycarriersResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private List<Carrier> data;
        private int pageNumber;
        private int pageCount;
        private int recordCount;

        /**
         * The carrier list is reached as getData().getData(), and both it and the outer data may
         * be null.
         */
        public List<Carrier> getData() {
            return data;
        }

        /**
         * The three counters are primitive ints, so a reply without them reads 0 rather than null.
         */
        public int getPageNumber() {
            return pageNumber;
        }

        public int getPageCount() {
            return pageCount;
        }

        public int getRecordCount() {
            return recordCount;
        }
    }

    public static class Carrier implements Serializable {
        private String carrierCode;
        private String carrierName;
        private String carrierShortName;
        private String serviceProviderCode;

        public String getCarrierCode() {
            return carrierCode;
        }

        public String getCarrierName() {
            return carrierName;
        }

        public String getCarrierShortName() {
            return carrierShortName;
        }

        public String getServiceProviderCode() {
            return serviceProviderCode;
        }
    }
}
