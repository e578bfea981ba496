/*
 * Wraps the vehicles offered for choice: Data.result holds Vehicle entries, each read-only apart
 * from a selected flag that client code sets. Vehicle is Serializable while Data is not, so single
 * entries rather than the whole list can be serialised.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 可选车辆列表
 */
public class VehicleListResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<Vehicle> result;

        /**
         * Null when the server sends no result; a missing list and an empty one are told apart
         * only by this null.
         */
        public List<Vehicle> getResult() {
            return result;
        }
    }

    public static class Vehicle implements Serializable {
        private String license;
        private String driverAccount;
        // list selection state on the client
        private boolean selected;

        public String getLicense() {
            return license;
        }

        public String getDriverAccount() {
            return driverAccount;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
