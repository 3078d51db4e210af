/*
 * A post author's name, with only a getter; it is Serializable so it can be stored or passed along
 * with the objects that contain it.
 */
package com.zalbevik.network.model;

import java.io.Serializable;

public class Author implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
