/*
 * Holds the warehouse (shipper) options: Data.result lists WareHouse entries whose name, codes and
 * category come only from deserialisation, as the classes have no setters.
 */
package com.milavan.android.zfb.mtop.response;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 用户可选的仓库（发货方）列表
 */
public class WareHouseListResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<WareHouse> result;

        public List<WareHouse> getResult() {
            return result;
        }
    }

    public static class WareHouse {
        private String shipperName;
        private String shipperCode;
        /**
         * A separate field from shipperCode; neither value is derived from the other here.
         */
        private String shipperOutCode;
        /**
         * An int, so a category missing from the body reads as 0.
         */
        private int category;

        public String getShipperName() {
            return shipperName;
        }

        public String getShipperCode() {
            return shipperCode;
        }

        public String getShipperOutCode() {
            return shipperOutCode;
        }

        public int getCategory() {
            return category;
        }
    }
}
