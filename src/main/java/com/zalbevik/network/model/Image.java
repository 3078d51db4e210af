/*
 * A remote image URL with optional pixel size; width and height are Integer, so either can be
 * null.
 */
package com.zalbevik.network.model;

import java.io.Serializable;

public class Image implements Serializable {

    private String url;
    private Integer width;
    private Integer height;

    public String getUrl() {
        return url;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }
}
