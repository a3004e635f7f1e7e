/*
 * Holds the parsed reply for the expert list: status and msg strings and data.info, a list of
 * SpecialInfo entries. The classes only expose getters over the stored values.
 */
package com.dortezo.app.entity;

import java.util.List;

/**
 * SPECIA：data.info 为 SpecialInfo 列表
 */
public class SpecialEntity {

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

        private List<SpecialInfo> info;

        public List<SpecialInfo> getInfo() {
            return info;
        }
    }

    /**
     * One expert in the list; id is the key a caller passes on to look up that expert's details,
     * and specialField is free text for display.
     */
    public static class SpecialInfo {

        private String id;
        private String nickName;
        private String logoPath;
        private String specialField;

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public String getSpecialField() {
            return specialField;
        }
    }
}
