package com.zalbevik.network.model;

public class ValidateCookieResult {

    private String status;
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
