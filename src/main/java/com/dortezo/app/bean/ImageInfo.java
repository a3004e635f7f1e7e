/*
 * Holds an image address with its width and height, set once in the constructor and read through
 * getters only.
 */
package com.dortezo.app.bean;

/**
 * 大图浏览用的图片：地址和宽高
 */
public class ImageInfo {

    private String url;
    private int width;
    private int height;

    public ImageInfo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
