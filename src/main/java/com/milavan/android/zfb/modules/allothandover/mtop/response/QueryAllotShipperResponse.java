/*
 * Reply that nests a list of shipper code and name pairs inside Data; both levels are created
 * lazily, so callers can iterate without null checks.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The shippers (warehouses) the user may hand over for.
 */
public class QueryAllotShipperResponse extends BaseMtopResponse {

    private Data data;

    @Override
    public Data getData() {
        // A missing data object becomes an empty Data, which in turn yields an empty list.
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data {
        private List<ShipperItem> result;

        public List<ShipperItem> getResult() {
            // Stores the new empty list, so items added to the returned list stay in this Data;
            // setResult(null) brings back this case.
            if (result == null) {
                result = new ArrayList<ShipperItem>();
            }
            return result;
        }

        public void setResult(List<ShipperItem> result) {
            this.result = result;
        }
    }

    public static class ShipperItem {
        private String shipperCode;
        private String shipperName;

        public String getShipperCode() {
            return shipperCode;
        }

        public void setShipperCode(String shipperCode) {
            this.shipperCode = shipperCode;
        }

        public String getShipperName() {
            return shipperName;
        }

        public void setShipperName(String shipperName) {
            this.shipperName = shipperName;
        }
    }
}
