/*
 * A cookie check answer; valid stays false unless it is set to true.
 */
package com.zalbevik.network.model;

public class ValidateCookieResult {

    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
