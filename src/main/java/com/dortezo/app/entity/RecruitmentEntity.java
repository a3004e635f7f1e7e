/*
 * Models a reply listing recruitment postings under data.info. Each posting has title, company,
 * salary, nature, time and logo path. is_checked is the one field with a setter;
 * MyRecruitmentAdapter uses it as the selection flag and builds rows from itemName, companyName,
 * salary, createTime and logoPath.
 */
package com.dortezo.app.entity;

import java.util.List;

/**
 * RECRUITMENT / MY_COLLECT：data.info 为 RecruitmentInfo 列表
 */
public class RecruitmentEntity {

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

        private List<RecruitmentInfo> info;

        public List<RecruitmentInfo> getInfo() {
            return info;
        }
    }

    /**
     * One posting; id and recruitId are separate fields, so the row's own id and the posting's id
     * may differ.
     */
    public static class RecruitmentInfo {

        private String id;
        private String recruitId;
        private String itemName;
        private String companyName;
        private String salary;
        private String nature;
        private String createTime;
        private String logoPath;
        /**
         * Selection flag kept as a string; setIs_checked changes it on the item after parsing.
         */
        private String is_checked;

        public String getId() {
            return id;
        }

        public String getRecruitId() {
            return recruitId;
        }

        public String getItemName() {
            return itemName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getSalary() {
            return salary;
        }

        public String getNature() {
            return nature;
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
