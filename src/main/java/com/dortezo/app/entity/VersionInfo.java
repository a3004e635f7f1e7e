package com.dortezo.app.entity;

/**
 * CHECK_VERSION 回复的 data 对象：number 最新版本号（与 versionName 比较），value 安装包下载地址
 */
public class VersionInfo {

    private String number;
    private String value;

    public String getNumber() {
        return number;
    }

    public String getValue() {
        return value;
    }
}
