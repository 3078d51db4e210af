/*
 * Holds a subscription reply's status, error text and membership flag; success means the status
 * equals STATUS_OK exactly, so a null or STATUS_ERROR status counts as failure.
 */
package com.zalbevik.network.model;

/**
 * Subscription Result sent back from connected Website
 *
 */
public class SubscriptionResult {

    public static final String STATUS_OK = "ok";
    public static final String STATUS_ERROR = "error";

    private String status;
    private String error;
    private boolean membership;

    public String getError() {
        return error;
    }

    public String getStatus() {
        return status;
    }

    public boolean hasMembership() {
        return membership;
    }

    public boolean isSuccessful(){
        return STATUS_OK.equals(status);
    }
}
