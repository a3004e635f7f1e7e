/*
 * Holds the parsed server reply for a comment list: status and msg strings, and a data object
 * whose info list has one SpeciaCommentInfo per comment. Fields are only read through getters, and
 * a getter returns null for any field that was never set.
 */
package com.dortezo.app.entity;

import java.util.List;

/**
 * ALL_COMMENT_ZJ：data.info 为 SpeciaCommentInfo 列表
 */
public class SpeciaComment {

    private String status;
    private String msg;
    /**
     * Callers must check data, and then data.getInfo(), for null before walking the comments.
     */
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

        private List<SpeciaCommentInfo> info;

        public List<SpeciaCommentInfo> getInfo() {
            return info;
        }
    }

    /**
     * One comment entry: the author's uid, nickName and logoPath, the text, a state code and a
     * creation time, all kept as strings with no parsing or checking.
     */
    public static class SpeciaCommentInfo {

        private String id;
        private String uid;
        private String nickName;
        private String logoPath;
        private String content;
        private String state;
        private String createTime;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getNickName() {
            return nickName;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public String getContent() {
            return content;
        }

        public String getState() {
            return state;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
