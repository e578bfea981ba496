/*
 * Reply listing package-flow types as name and value pairs inside Data. Data and FlowType are
 * Serializable, and FlowType.newInstance builds a single entry from a name and a value outside of
 * any reply.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 集包流向类型；value "0" 为可手选的流向
 */
public class QueryrdcflowtypeResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        // mutable: callers remove entries
        private List<FlowType> flowTypes;

        public List<FlowType> getFlowTypes() {
            return flowTypes;
        }
    }

    public static class FlowType implements Serializable {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        /** null when the package has no flow type yet, so the page asks the user to choose one. */
        public static FlowType newInstance(String name, String value) {
            // trim() strips leading and trailing whitespace, so a value of "  " becomes "" and
            // returns null, while "0" passes and builds an instance. name is never checked and may
            // be null.
            if (value == null || value.trim().isEmpty()) {
                return null;
            }
            FlowType type = new FlowType();
            type.name = name;
            type.value = value;
            return type;
        }
    }
}
