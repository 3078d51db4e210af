package com.zalbevik.network.model;

public class RegisterResult {

    private String status;
    private String error;
    private String cookie;

    public boolean hasError() {
        return error != null && !error.isEmpty();
    }

    public String getError() {
        return error;
    }
}
