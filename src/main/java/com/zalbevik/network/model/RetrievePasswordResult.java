package com.zalbevik.network.model;

public class RetrievePasswordResult {

    private String status;
    private String msg;

    public String getMsg() {
        return msg;
    }
}
