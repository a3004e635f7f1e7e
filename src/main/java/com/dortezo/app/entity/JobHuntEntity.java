/*
 * Models the job-seeker detail reply when resumeInfo is not an object. It has the same fields as
 * JobHunt2Entity.Info except that resumeInfo is a String, so a reply carrying a nested resume
 * object does not fit this class. All values are read through getters only.
 */
package com.dortezo.app.entity;

/**
 * JOB_HUNT_DELETE（求职详情）没有简历时的形状。
 * resumeInfo 声明为 String：回复里 resumeInfo 是对象时解析会抛异常，
 * JobHuntDetailsActivity 据此改用 JobHunt2Entity。
 */
public class JobHuntEntity {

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
     * Job-seeker detail; field names match JobHunt2Entity.Info one for one, apart from the type of
     * resumeInfo.
     */
    public static class Info {

        private String id;
        private String realName;
        private String logoPath;
        private String contact;
        private String post;
        private String salary;
        private String industry;
        private String workAddress;
        private String workDate;
        private String createTime;
        /**
         * Collect state is a string compared as text, not a boolean.
         */
        private String isCollect;
        /**
         * Has no getter, so this class never exposes the value; only its String type matters,
         * because it decides which reply shape this class accepts.
         */
        private String resumeInfo;

        public String getId() {
            return id;
        }

        public String getRealName() {
            return realName;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public String getContact() {
            return contact;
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

        public String getWorkDate() {
            return workDate;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getIsCollect() {
            return isCollect;
        }
    }
}
