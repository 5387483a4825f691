/*
 * Holds the list of login detail records that the login call returns; the login screen reads only
 * its first entry.
 */
package com.dalrono.swachata.login;

import java.util.List;

public class LoginResponse {

    public List<loginDetails> loginDetails ;

    public List<com.dalrono.swachata.login.loginDetails> getLoginDetails() {
        return loginDetails;
    }

    public void setLoginDetails(List<com.dalrono.swachata.login.loginDetails> loginDetails) {
        this.loginDetails = loginDetails;
    }
}
