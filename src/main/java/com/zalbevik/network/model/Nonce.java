/*
 * Holds a nonce result whose only readable field is the nonce string.
 */
package com.zalbevik.network.model;

/**
 * Class for Nonce result
 *
 */
public class Nonce {

    private String status;
    private String controller;
    private String method;
    private String nonce;

    public String getNonce() {
        return nonce;
    }
}
