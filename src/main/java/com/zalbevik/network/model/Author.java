package com.zalbevik.network.model;

import java.io.Serializable;

public class Author implements Serializable {

    private Integer id;
    private String slug;
    private String name;

    public String getName() {
        return name;
    }
}
