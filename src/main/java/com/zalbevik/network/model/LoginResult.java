package com.zalbevik.network.model;

/**
 * Answer to a login: the auth cookie and the account, or an error.
 */
public class LoginResult {

    private String error;
    private String cookie;
    private User user;

    public String getError() {
        return error;
    }

    public String getCookie() {
        return cookie;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private String username;
        private String email;

        public String getUsername() {
            return username;
        }

        public String getEmail() {
            return email;
        }
    }
}
