/*
 * Carries only status and msg, for replies whose data part is not read.
 */
package com.dortezo.app.entity;

/**
 * 只读 status / msg 的回复（验证码、收藏、删除、举报……）
 */
public class GetCode {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
