package com.dalrono.swachata.login;

/**
 * A row of user_tb: the key the server issued to this user at the first login on this device.
 */
public class User {
    private int sno;
    private String userId, key, status;

    public void setSno(int sno) {
        this.sno = sno;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
