/*
 * Holds the parsed reply for a supplier list: status and msg strings and data.info, a list of
 * SupplieInfo entries. Every field is read through a getter, and only is_checked can also be
 * written after the object exists.
 */
package com.dortezo.app.entity;

import java.util.List;

/**
 * SUPPLIER / MY_COLLECT：data.info 为 SupplieInfo 列表
 */
public class SupplierEntity {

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

        private List<SupplieInfo> info;

        public List<SupplieInfo> getInfo() {
            return info;
        }
    }

    /**
     * One supplier: id and companyId are two separate identifiers, both kept as strings alongside
     * the display fields.
     */
    public static class SupplieInfo {

        private String id;
        private String companyId;
        private String companyName;
        private String mainBus;
        private String logoPath;
        /**
         * The underscore name differs from the camelCase of the other fields, so it only gets a
         * value from a source whose key is exactly is_checked.
         */
        private String is_checked;

        public String getId() {
            return id;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getMainBus() {
            return mainBus;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public String getIs_checked() {
            return is_checked;
        }

        /**
         * The only setter across these entity classes, so is_checked is the one field a caller can
         * change on an entry after it is built.
         */
        public void setIs_checked(String is_checked) {
            this.is_checked = is_checked;
        }
    }
}
