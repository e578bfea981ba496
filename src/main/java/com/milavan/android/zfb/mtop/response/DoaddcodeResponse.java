/*
 * Wraps a three-string Data payload in a BaseOutDo subclass; getData narrows the inherited
 * accessor, setData stores the bean, and nothing is parsed or checked.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoaddcodeResponse extends BaseOutDo {

    private Data	  data;

    @Override
    public Data getData() {
        return this.data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so it needs an enclosing DoaddcodeResponse instance, and
     * its three fields stay null until set.
     */
    public class Data {
        private String siteShortCode;
        private String directionCode;
        private String pakDimension;

        public String getDirectionCode() {
            return this.directionCode;
        }

        public void setDirectionCode(String directionCode) {
            this.directionCode = directionCode;
        }

        public String getPakDimension() {
            return this.pakDimension;
        }

        public void setPakDimension(String pakDimension) {
            this.pakDimension = pakDimension;
        }

        public String getSiteShortCode() {
            return this.siteShortCode;
        }

        public void setSiteShortCode(String siteShortCode) {
            this.siteShortCode = siteShortCode;
        }
    }
}
