/*
 * Models a product-detail reply with one Info object under data.info: names, logo path, collect
 * flag and a list of photo path strings. Every field is read-only through getters.
 */
package com.dortezo.app.entity;

import java.util.List;

/**
 * BUSINESS_MESSAGE：data.info 为产品详情对象，photos 为图片路径数组
 */
public class BusinessMessageEntity {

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

        private String businessName;
        private String companyName;
        private String logoPath;
        /**
         * Collect state is a string, not a boolean, so callers compare it as text.
         */
        private String isCollect;
        /**
         * getPhotos returns the stored list itself, not a copy, and is null when the reply omits
         * photos.
         */
        private List<String> photos;

        public String getBusinessName() {
            return businessName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public String getIsCollect() {
            return isCollect;
        }

        public List<String> getPhotos() {
            return photos;
        }
    }
}
