/*
 * Models a recruitment-detail reply with one Info object under data.info: title, salary, company,
 * nature, work date, time and two string flags. Every field is read-only through getters.
 */
package com.dortezo.app.entity;

/**
 * RECRUITMENT_DETAILS：data.info 为招聘详情对象
 */
public class RecruitmentDetails {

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
     * Recruitment detail; it has no id of its own, but companyId links the posting to its company.
     */
    public static class Info {

        private String itemName;
        private String salary;
        private String companyName;
        private String companyId;
        private String nature;
        private String workDate;
        private String createTime;
        /**
         * Collect state is a string compared as text, not a boolean.
         */
        private String isCollect;
        /**
         * Resume state is also a string; both flags change only when a new reply is parsed.
         */
        private String isResume;

        public String getItemName() {
            return itemName;
        }

        public String getSalary() {
            return salary;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getNature() {
            return nature;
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

        public String getIsResume() {
            return isResume;
        }
    }
}
