/*
 * Models a reply with data.info as a list of news items and data.counts as a number kept in text
 * form. Each item has title, names, logo and video paths and time. is_checked is the one field
 * with a setter, used as the selection flag by MyIndustruAdapter.
 */
package com.dortezo.app.entity;

import java.util.List;

/**
 * HOME / MY_COLLECT（资讯类）：data.info 为 IndustryInfo 列表，data.counts 为新增条数（"0" 为无）
 */
public class IndustryEntity {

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

        private List<IndustryInfo> info;
        /**
         * Kept as a String, so callers must compare it as text or parse it before using it as a
         * number.
         */
        private String counts;

        public List<IndustryInfo> getInfo() {
            return info;
        }

        public String getCounts() {
            return counts;
        }
    }

    /**
     * videoPath 为 "" 表示图文资讯
     */
    public static class IndustryInfo {

        /**
         * id and newsId are separate fields, so the row's own id and the news item's id may
         * differ.
         */
        private String id;
        private String newsId;
        private String itemTitle;
        private String abbName;
        private String nickName;
        private String logoPath;
        /**
         * MyIndustruAdapter calls equals on this value, so it must be non-null for those rows.
         */
        private String videoPath;
        private String createTime;
        /**
         * Selection flag stored as a string on the item, the one mutable field here.
         */
        private String is_checked;

        public String getId() {
            return id;
        }

        public String getNewsId() {
            return newsId;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public String getAbbName() {
            return abbName;
        }

        public String getNickName() {
            return nickName;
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

        public String getIs_checked() {
            return is_checked;
        }

        public void setIs_checked(String is_checked) {
            this.is_checked = is_checked;
        }
    }
}
