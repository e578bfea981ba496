/*
 * Returns one page of a site query: getData returns a Data holding the sites plus paging counters,
 * and each Site has a code, a name and a short code. Both nested types are Serializable, so
 * anything added to them must be Serializable too, or writing them fails with
 * NotSerializableException.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 站点分页查询；Data 经 Bundle 传给选择页，Site 经 EventBus 发回
 */
public class DogetsitelistResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private List<Site> data;
        private int pageNumber;
        private int pageCount;
        private int recordCount;

        /**
         * The site list sits inside Data, so a caller reads it as getData().getData(), and either
         * step can be null.
         */
        public List<Site> getData() {
            return data;
        }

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

    public static class Site implements Serializable {
        private String siteCode;
        private String siteName;
        private String siteShortCode;

        public String getSiteCode() {
            return siteCode;
        }

        public String getSiteName() {
            return siteName;
        }

        public String getSiteShortCode() {
            return siteShortCode;
        }
    }
}
