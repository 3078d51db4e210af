package com.zalbevik.network.model;

/**
 * Answer to a submitted comment. An empty error means it went through.
 */
public class CommentResult {

    private String status;
    private String error;
    private int id;

    public CommentResult(String status, String error, int id) {
        this.status = status;
        this.error = error;
        this.id = id;
    }

    public String getError() {
        return error;
    }
}
