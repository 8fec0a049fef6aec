/*
 * Holds the user id, user name and access token of a login reply as plain text. Each field is null
 * until its setter runs, and the class does no checking of its own.
 */
package com.mobile.theoneplus.bean;

/**
 * The login answer's data.
 */
public class UserBean {

    private String user_id;
    private String username;
    private String access_token;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
