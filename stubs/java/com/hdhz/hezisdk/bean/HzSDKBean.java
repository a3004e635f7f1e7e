/* Stand-in for the HzSDK ad SDK (com.hdhz.hezisdk): one ad event (name, user, phone, invitation) with its listener. */
package com.hdhz.hezisdk.bean;

import com.hdhz.hezisdk.listener.HzSDKListener;

public class HzSDKBean {

    private String event;
    private String userName;
    private String mobile;
    private String invitation;
    private HzSDKListener hzSDKListener;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setInvitation(String invitation) {
        this.invitation = invitation;
    }

    public HzSDKListener getHzSDKListener() {
        return hzSDKListener;
    }

    public void setHzSDKListener(HzSDKListener hzSDKListener) {
        this.hzSDKListener = hzSDKListener;
    }
}
