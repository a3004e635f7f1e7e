/*
 * Models a reply listing collected products under data.info, each with product and company names,
 * phone, logo path and time. The is_checked field is the one value with a setter, so it can change
 * after the object is built.
 */
package com.dortezo.app.entity;

import java.util.List;

/**
 * MY_COLLECT（产品）：data.info 为 BusinessInfo 列表
 */
public class BusinessEntity {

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

        private List<BusinessInfo> info;

        public List<BusinessInfo> getInfo() {
            return info;
        }
    }

    /**
     * One collected product; id and businessId are separate fields, so the row's own id need not
     * match the product's id.
     */
    public static class BusinessInfo {

        private String id;
        private String businessId;
        private String businessName;
        private String companyName;
        private String phone;
        private String logoPath;
        private String createTime;
        /**
         * Selection flag kept as a string; setIs_checked lets list code change it on the item
         * after parsing.
         */
        private String is_checked;

        public String getId() {
            return id;
        }

        public String getBusinessId() {
            return businessId;
        }

        public String getBusinessName() {
            return businessName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getPhone() {
            return phone;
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
