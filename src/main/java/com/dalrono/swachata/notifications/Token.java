package com.dalrono.swachata.notifications;

/**
 * The push token registered for a user on this device, as stored in token_tb.
 */
public class Token {
    private String token, username, imei, status;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getStatus() {
        return status;
    }
}
