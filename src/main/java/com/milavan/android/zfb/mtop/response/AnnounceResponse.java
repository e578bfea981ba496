/*
 * Reply to the unread-announcement query: getData returns a DataBean whose result list holds
 * entries with an id, a title and content, all read-only.
 */
package com.milavan.android.zfb.mtop.response;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 未读公告；HomeFragment/LoginFragment 显示第一条
 */
public class AnnounceResponse extends BaseOutDo {

    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ResultBean> result;

        /**
         * The list may be null or empty, and taking the first entry of an empty list throws
         * IndexOutOfBoundsException, so a caller must check both first.
         */
        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {
            private String id;
            private String title;
            private String content;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
