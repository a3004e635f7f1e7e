/*
 * Models a login or binding reply whose data.info is one user object with id, type, user name,
 * password, nickname and logo path. Every field is read-only through getters.
 */
package com.dortezo.app.entity;

/**
 * BINDING_PHONE（及登录）：data.info 为用户对象；type "1" 用户，其他为专家
 */
public class Login {

    private String status;
    private String msg;
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private Info info;

        public Info getInfo() {
            return info;
        }
    }

    public static class Info {

        private String id;
        /**
         * Account type as a string; callers compare it as text, not as a number.
         */
        private String type;
        private String userName;
        /**
         * The reply's pwd value, returned unchanged by getPwd.
         */
        private String pwd;
        private String nickName;
        private String logoPath;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getUserName() {
            return userName;
        }

        public String getPwd() {
            return pwd;
        }

        public String getNickName() {
            return nickName;
        }

        public String getLogoPath() {
            return logoPath;
        }
    }
}
