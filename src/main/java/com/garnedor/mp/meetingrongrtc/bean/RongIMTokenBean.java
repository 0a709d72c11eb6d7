package com.garnedor.mp.meetingrongrtc.bean;

/**
 * RongCloud's answer to user/getToken.json ({code, userId, token}); the meeting needs the token.
 */
public class RongIMTokenBean {

    private String token;

    public String getToken() {
        return token;
    }
}
