/*
 * Models the job-seeker detail reply when resumeInfo arrives as an object. Info repeats the fields
 * of JobHuntEntity.Info but types resumeInfo as ResumeInfo, so a reply carrying a nested resume
 * object fits this shape. ResumeInfo holds the resume's title, person data, phone, work date,
 * content and logo path. All fields are read through getters only.
 */
package com.dortezo.app.entity;

/**
 * JOB_HUNT_DELETE（求职详情）带简历的形状：data.info.resumeInfo 为对象
 */
public class JobHunt2Entity {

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
     * Job-seeker detail; realName and logoPath appear both here and in ResumeInfo, so the posting
     * and the attached resume can show different values.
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
         * Nested resume object; it is null when the reply has no resumeInfo key.
         */
        private ResumeInfo resumeInfo;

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

        public ResumeInfo getResumeInfo() {
            return resumeInfo;
        }
    }

    /**
     * Resume attached to the job-seeker entry; unlike MyDeliverEntity.ResumeInfo it has no
     * createTime field.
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
    }
}
