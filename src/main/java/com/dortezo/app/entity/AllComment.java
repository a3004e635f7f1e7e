/*
 * Models a comment-list reply: status and msg, then data.info as a list of comments. Each comment
 * carries ids, nickname, avatar path, text, time and a list of photo path strings.
 */
package com.dortezo.app.entity;

import java.util.List;

/**
 * ALL_COMMENT：data.info 为 AllCommentInfo 列表
 */
public class AllComment {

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

    /**
     * Wraps the comment list; getInfo returns the field itself, so it is null when the reply has
     * no info.
     */
    public static class Data {

        private List<AllCommentInfo> info;

        public List<AllCommentInfo> getInfo() {
            return info;
        }
    }

    /**
     * One comment; getPhotos returns the stored list directly, so changes made by a caller show up
     * in this object.
     */
    public static class AllCommentInfo {

        private String id;
        private String uid;
        private String nickName;
        private String logoPath;
        private String content;
        private String createTime;
        private List<String> photos;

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

        public String getCreateTime() {
            return createTime;
        }

        public List<String> getPhotos() {
            return photos;
        }
    }
}
