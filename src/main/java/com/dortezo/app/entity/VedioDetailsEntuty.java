/*
 * Holds the parsed reply for one video item's details: status and msg strings plus data.info, a
 * single Info object. Info holds the item's names, image and video paths, counters and flags, all
 * as strings, and a list of CommentList entries, each of which may carry a list of photo paths.
 * Getters hand back the stored references, including the lists, directly.
 */
package com.dortezo.app.entity;

import java.util.List;

/**
 * VIDEO_DETAILS：data.info 为资讯详情对象，commentList 为评论列表（photos 为图片路径数组）
 */
public class VedioDetailsEntuty {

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
     * Details of a single video item; it is one object, not a list, unlike the info field in the
     * list replies.
     */
    public static class Info {

        private String id;
        private String itemName;
        private String abbName;
        private String logoPath;
        private String videoPath;
        private String createTime;
        /**
         * palyCount and pointCount are strings, so a caller must parse them before any arithmetic
         * and handle a null or non-numeric value.
         */
        private String palyCount;
        private String pointCount;
        /**
         * isPoint and isCollect are raw string flags; nothing here turns them into booleans.
         */
        private String isPoint;
        private String isCollect;
        private List<CommentList> commentList;

        public String getId() {
            return id;
        }

        public String getItemName() {
            return itemName;
        }

        public String getAbbName() {
            return abbName;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPalyCount() {
            return palyCount;
        }

        public String getPointCount() {
            return pointCount;
        }

        public String getIsPoint() {
            return isPoint;
        }

        public String getIsCollect() {
            return isCollect;
        }

        public List<CommentList> getCommentList() {
            return commentList;
        }
    }

    /**
     * One comment on the video: author, text, creation time and an optional photo list.
     */
    public static class CommentList {

        private String id;
        private String uid;
        private String nickName;
        private String logoPath;
        private String content;
        private String createTime;
        /**
         * Each element is a path string; the list itself may be null when a comment has no photos.
         */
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
