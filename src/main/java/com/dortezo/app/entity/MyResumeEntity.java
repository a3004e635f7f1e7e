/*
 * Models a reply listing the user's resumes under data.info. Each resume has title, person data,
 * phone, work date, content, logo path and time plus two string flags. is_resume is the one field
 * with a setter; isDefault and the rest are read-only through getters.
 */
package com.dortezo.app.entity;

import java.util.List;

/**
 * MY_RESUME：data.info 为 MyResumeInfo 列表（isDefault "1" 默认简历，is_resume "0" 未投递）
 */
public class MyResumeEntity {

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

        private List<MyResumeInfo> info;

        public List<MyResumeInfo> getInfo() {
            return info;
        }
    }

    public static class MyResumeInfo {

        private String id;
        /**
         * Default flag compared as text; there is no setter, so it changes only with a new reply.
         */
        private String isDefault;
        /**
         * Mutable flag; setIs_resume lets callers change it locally without a new reply.
         */
        private String is_resume;
        private String resumeTitle;
        private String realName;
        private String sex;
        private String birthDate;
        private String phone;
        private String workDate;
        private String content;
        private String logoPath;
        private String createTime;

        public String getId() {
            return id;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public String getIs_resume() {
            return is_resume;
        }

        public void setIs_resume(String is_resume) {
            this.is_resume = is_resume;
        }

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
