/*
 * One comment on a post, with the server fields behind getters. Two transient counters, depth and
 * child count, can be set through setters when comments are threaded.
 */
package com.zalbevik.network.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment on a post. Depth and child count are worked out locally when threading.
 */
public class Comment implements Serializable {

    private Integer id;
    /**
     * A plain int, so a comment with no parent value reads as 0.
     */
    private int parent;
    private String name;
    private String content;
    private Date date;
    /**
     * Transient, so serialization drops both counters; a deserialized comment has 0 for each until
     * they are set again.
     */
    private transient int commentDepth;
    private transient int childCount;

    public Integer getId() {
        return id;
    }

    public int getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public Date getDate() {
        return date;
    }

    public int getCommentDepth() {
        return commentDepth;
    }

    public void setCommentDepth(int commentDepth) {
        this.commentDepth = commentDepth;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }
}
