/*
 * Wraps the list of reasons for an abnormal report: deserialisation fills Data.reasonList, and
 * getReasonList on the outer response reaches through data so callers need not check data first.
 * Each Reason is read-only except its selected flag.
 */
package com.milavan.android.zfb.mtop.response;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 异常上报原因列表，data 为 {"reasonList":[...]}
 */
public class UnusualListResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Returns null both when data is missing and when the list itself is absent, so callers must
     * still check the result for null.
     */
    public List<Reason> getReasonList() {
        return data == null ? null : data.getReasonList();
    }

    public static class Data {
        private List<Reason> reasonList;

        public List<Reason> getReasonList() {
            return reasonList;
        }
    }

    public static class Reason {
        private String code;
        private String reasonText;
        // list selection state on the client
        private boolean selected;

        public String getCode() {
            return code;
        }

        public String getReasonText() {
            return reasonText;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
