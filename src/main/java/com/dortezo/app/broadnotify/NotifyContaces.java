package com.dortezo.app.broadnotify;

/**
 * 常量类
 */
public class NotifyContaces {

    /**
     * 广播常量
     */
    public static final int SHARE_SUCCESS = 1039;//分享状态-成功;

}
