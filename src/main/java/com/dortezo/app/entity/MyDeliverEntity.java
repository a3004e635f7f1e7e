/*
 * Models a reply listing the user's applications under data.info. Each entry has posting details,
 * company logo path, a resume title, and the submitted resume as a nested ResumeInfo object. Every
 * field is read-only through getters, and nested levels are null when the reply omits them.
 */
package com.dortezo.app.entity;

import java.util.List;

/**
 * MY_DELIVER：data.info 为 MyDeliverInfo 列表，resumeInfo 为投递的简历对象
 */
public class MyDeliverEntity {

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

        private List<MyDeliverInfo> info;

        public List<MyDeliverInfo> getInfo() {
            return info;
        }
    }

    /**
     * One application; resumeTitle exists both here and inside resumeInfo, so the two can be read
     * independently.
     */
    public static class MyDeliverInfo {

        private String id;
        /**
         * Snake-case name, unlike itemName in the recruitment classes, so the reply key for this
         * shape is item_name.
         */
        private String item_name;
        private String companyName;
        /**
         * Logo path of the company; this shape has no plain logoPath field.
         */
        private String companyLogoPath;
        private String nature;
        private String salary;
        private String createTime;
        private String resumeTitle;
        /**
         * Nested resume object; null when the reply has no resumeInfo key.
         */
        private ResumeInfo resumeInfo;

        public String getId() {
            return id;
        }

        public String getItem_name() {
            return item_name;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyLogoPath() {
            return companyLogoPath;
        }

        public String getNature() {
            return nature;
        }

        public String getSalary() {
            return salary;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getResumeTitle() {
            return resumeTitle;
        }

        public ResumeInfo getResumeInfo() {
            return resumeInfo;
        }
    }

    /**
     * Submitted resume; unlike JobHunt2Entity.ResumeInfo it also carries createTime.
     */
    public static class ResumeInfo {

        private String resumeTitle;
        private String realName;
        private String sex;
        private String birthDate;
        private String phone;
        private String workDate;
        private String content;
        private String logoPath;
        private String createTime;

        public String getResumeTitle() {
            return resumeTitle;
        }

        public String getRealName() {
            return realName;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public String getPhone() {
            return phone;
        }

        public String getWorkDate() {
            return workDate;
        }

        public String getContent() {
            return content;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
