/*
 * Login result: Data bundles the user info, the granted pages as Permission entries, the
 * distribution centres the user can choose and a session string. Permission is the only nested
 * type with setters, so it is the one part callers can rewrite after the reply arrives, while
 * UserInfo and DistCenter are read-only.
 */
package com.milavan.android.zfb.mtop.response;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 登录结果。LoginManager 也把它整体存成 JSON 供离线登录读回。
 */
public class LoginResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private UserInfo userInfo;
        // granted pages; offline login replaces the list in place
        private List<Permission> permissions;
        private List<DistCenter> distCenters;
        private String session;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public List<Permission> getPermissions() {
            return permissions;
        }

        public List<DistCenter> getDistCenters() {
            return distCenters;
        }

        public String getSession() {
            return session;
        }
    }

    public static class UserInfo {
        // numeric, read with Long.parseLong
        private String userId;
        private String name;
        private String loginId;

        /**
         * userId is a String, and Long.parseLong throws NumberFormatException on null or on text
         * such as "12a", so a missing id fails at that parse.
         */
        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getLoginId() {
            return loginId;
        }
    }

    public static class Permission {
        private String id;
        private String code;
        private String title;

        /**
         * id can be set but has no getter here, so nothing in this class reads it back.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class DistCenter {
        private long id;
        private String name;

        /**
         * id is a primitive long, so an entry without one reads 0.
         */
        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
