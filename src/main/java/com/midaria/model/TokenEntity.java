/*
 * Holds the user id, token type, expiry, access token and refresh token as Strings, plus a boolean
 * subscription flag, each with a getter and a setter.
 */
package com.midaria.model;

/**
 * OAuth tokens of the logged-in user. subsStatus is the student's subscription flag.
 */
public class TokenEntity {

    /**
     * expireIn is kept as text, so turning it into a duration or an instant needs a parse by the
     * caller.
     */
    String userId,tokenType,expireIn,accessToken,refreshToken;
    /**
     * subsStatus is a primitive boolean, so it reads false until setSubsStatus is called.
     */
    boolean subsStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(String expireIn) {
        this.expireIn = expireIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public boolean getSubsStatus() {
        return subsStatus;
    }

    public void setSubsStatus(boolean subsStatus) {
        this.subsStatus = subsStatus;
    }
}
