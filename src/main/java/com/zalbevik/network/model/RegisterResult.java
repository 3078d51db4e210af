/*
 * A registration answer; hasError treats both a null error and an empty error as success.
 */
package com.zalbevik.network.model;

public class RegisterResult {

    private String error;

    public boolean hasError() {
        return error != null && !error.isEmpty();
    }

    public String getError() {
        return error;
    }
}
