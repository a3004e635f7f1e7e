/*
 * Models a reply listing the user's own posts under data.info, each with person, post, salary,
 * industry, logo path and time. is_checked is the one field with a setter, so it can change on the
 * item after parsing.
 */
package com.dortezo.app.entity;

import java.util.List;

/**
 * MY_ISSUE：data.info 为 MyIssueInfo 列表
 */
public class MyIssueEntity {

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

        private List<MyIssueInfo> info;

        public List<MyIssueInfo> getInfo() {
            return info;
        }
    }

    /**
     * One post; the id field identifies the post, with no separate reference id as in the collect
     * lists.
     */
    public static class MyIssueInfo {

        private String id;
        private String realName;
        private String post;
        private String salary;
        private String industry;
        private String logoPath;
        private String createTime;
        /**
         * Selection flag stored as a string; setIs_checked changes it on the item.
         */
        private String is_checked;

        public String getId() {
            return id;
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

        public String getLogoPath() {
            return logoPath;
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
