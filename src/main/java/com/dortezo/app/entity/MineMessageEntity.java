/*
 * Models a profile reply whose data.info holds only nickname and logo path. Both are read-only
 * through getters, and each level is null when the reply omits it.
 */
package com.dortezo.app.entity;

/**
 * GET_MESSAGE：data.info 为个人资料对象
 */
public class MineMessageEntity {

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

        private String nickName;
        private String logoPath;

        public String getNickName() {
            return nickName;
        }

        public String getLogoPath() {
            return logoPath;
        }
    }
}
