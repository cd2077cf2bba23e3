/*
 * The four login values are fixed by the constructor and read only through getters. userAuthStatus
 * is the one field set afterwards, and it is shown only by toString, since it has no getter.
 */
package com.zaltedor.opensdk;

/**
 * A finished login: user id, channel, token and app id, as handed to IYXSDKListener.onLoginResult.
 */
public class LoginResult {
    private String uid;
    private String channelId;
    private String token;
    private String ckAppId;
    /**
     * Stays 0 until setUserAuthStatus is called.
     */
    private int userAuthStatus;

    public LoginResult(String uid, String channelId, String token, String ckAppId) {
        this.uid = uid;
        this.channelId = channelId;
        this.token = token;
        this.ckAppId = ckAppId;
    }

    public String getUid() {
        return uid;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getToken() {
        return token;
    }

    public String getCkAppId() {
        return ckAppId;
    }

    public void setUserAuthStatus(int userAuthStatus) {
        this.userAuthStatus = userAuthStatus;
    }

    @Override
    public String toString() {
        // Prints every field, including the auth status, in one line.
        return "LoginResult{uid=" + uid + ", channelId=" + channelId + ", token=" + token + ", ckAppId=" + ckAppId
                + ", userAuthStatus=" + userAuthStatus + "}";
    }
}
