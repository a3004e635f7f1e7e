/*
 * Holds the parsed reply of an image upload: status, msg, and a data object whose single path
 * string is read through getters.
 */
package com.dortezo.app.entity;

/**
 * IMAGE_UPLOAD：data.path 为上传后的服务器路径
 */
public class UpLoadImageEntity {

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

        /**
         * Null when data was absent or carried no path, so callers must check it before using the
         * path.
         */
        private String path;

        public String getPath() {
            return path;
        }
    }
}
