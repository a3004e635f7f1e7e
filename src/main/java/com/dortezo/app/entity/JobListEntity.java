/*
 * Models a reply listing job-seeker entries under data.info. Each entry has person, post, salary,
 * industry, address, time and logo path. is_checked is the one field with a setter; MyJobAdapter
 * uses it as the selection flag and builds rows from post, realName, salary, createTime and
 * logoPath.
 */
package com.dortezo.app.entity;

import java.util.List;

/**
 * JOBFRAG / MY_COLLECT：data.info 为 JobListDataInfo 列表
 */
public class JobListEntity {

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

        private List<JobListDataInfo> info;

        public List<JobListDataInfo> getInfo() {
            return info;
        }
    }

    /**
     * One job-seeker entry; id and wantedId are separate fields, so the row's own id and the
     * entry's id may differ.
     */
    public static class JobListDataInfo {

        private String id;
        private String wantedId;
        private String realName;
        private String post;
        private String salary;
        private String industry;
        private String workAddress;
        private String createTime;
        private String logoPath;
        /**
         * Selection flag kept as a string; setIs_checked changes it on the item after parsing.
         */
        private String is_checked;

        public String getId() {
            return id;
        }

        public String getWantedId() {
            return wantedId;
        }

        public String getRealName() {
            return realName;
        }

        public String getPost() {
            return post;
        }

        public String getSalary() {
            return salary;
        }

        public String getIndustry() {
            return industry;
        }

        public String getWorkAddress() {
            return workAddress;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public String getIs_checked() {
            return is_checked;
        }

        public void setIs_checked(String is_checked) {
            this.is_checked = is_checked;
        }
    }
}
