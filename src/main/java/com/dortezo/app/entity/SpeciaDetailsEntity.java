/*
 * Holds the parsed reply for one expert's details: status and msg strings plus data.info, which
 * here is a single Info object rather than a list. Info carries the expert's profile and contact
 * strings and a list of CommenttList review entries. Getters hand back the stored references
 * directly, so changing the returned list changes the list inside the entity.
 */
package com.dortezo.app.entity;

import java.util.List;

/**
 * SPECIA_DETAILS：data.info 为专家详情对象，commenttList 为评价列表（state "1"/"2"/"3"）
 */
public class SpeciaDetailsEntity {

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

    /**
     * Profile of one expert; contact, imInfo and wechat are separate raw strings, and none of them
     * is validated or formatted here.
     */
    public static class Info {

        private String nickName;
        private String logoPath;
        private String contact;
        private String imInfo;
        private String wechat;
        /**
         * isComment is a raw string flag; nothing in this class reads or interprets its value.
         */
        private String isComment;
        /**
         * May be null when the reply carries no reviews, so callers must test it before iterating.
         */
        private List<CommenttList> commenttList;

        public String getNickName() {
            return nickName;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public String getContact() {
            return contact;
        }

        public String getImInfo() {
            return imInfo;
        }

        public String getWechat() {
            return wechat;
        }

        public String getIsComment() {
            return isComment;
        }

        public List<CommenttList> getCommenttList() {
            return commenttList;
        }
    }

    /**
     * One review entry. It has the same fields as SpeciaComment.SpeciaCommentInfo but is a
     * separate type, so values cannot be passed between the two without copying them field by
     * field.
     */
    public static class CommenttList {

        private String id;
        private String uid;
        private String nickName;
        private String logoPath;
        private String content;
        /**
         * Stored exactly as sent; callers compare it as a string, not as a number.
         */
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
