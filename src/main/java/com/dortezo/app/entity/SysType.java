/*
 * Holds the parsed reply for the category lists: status and msg strings and a data object with two
 * lists of the same MyTypeInfo type. Every field is read through a getter.
 */
package com.dortezo.app.entity;

import java.util.List;

/**
 * TYPE / SYS_TYPE：data.info 全部分类，data.userList 用户已选分类
 */
public class SysType {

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

        private List<MyTypeInfo> info;
        /**
         * Either list may be null or empty on its own; both hold MyTypeInfo, each with an id,
         * display text and logoPath.
         */
        private List<MyTypeInfo> userList;

        public List<MyTypeInfo> getInfo() {
            return info;
        }

        public List<MyTypeInfo> getUserList() {
            return userList;
        }
    }

    public static class MyTypeInfo {

        private String id;
        private String text;
        private String logoPath;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getLogoPath() {
            return logoPath;
        }
    }
}
