/*
 * A password-retrieval answer that carries a message and an error string, either of which can be
 * null.
 */
package com.zalbevik.network.model;

public class RetrievePasswordResult {

    private String msg;
    private String error;

    public String getMsg() {
        return msg;
    }

    public String getError() {
        return error;
    }
}
