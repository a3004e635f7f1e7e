/* Stand-in for the HzSDK ad SDK (com.hdhz.hezisdk): the data carried by a deep link into the app. */
package com.hdhz.hezisdk.bean;

public class HzSDKAppLinksBean {

    private final String token;
    private final String uid;
    private final String custome;
    private final String invitation;

    public HzSDKAppLinksBean(String token, String uid, String custome, String invitation) {
        this.token = token;
        this.uid = uid;
        this.custome = custome;
        this.invitation = invitation;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getCustome() {
        return custome;
    }

    public String getInvitation() {
        return invitation;
    }
}
