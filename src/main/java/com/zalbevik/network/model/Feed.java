package com.zalbevik.network.model;

import java.util.ArrayList;

/**
 * Class for Feed response
 */
public class Feed {

    private String status;
    private Integer count;
    private Integer countTotal;
    private Integer pages;
    private ArrayList<Post> posts;
    private Post post;
    private String previousUrl;
    private String nextUrl;

    /**
     * Feed result
     *
     * @param status     - Status of request
     * @param count      - count of returned posts
     * @param countTotal - total posts for this feed
     * @param pages      - total pages available
     * @param posts     - posts returned
     */
    public Feed(String status, Integer count, Integer countTotal, Integer pages, ArrayList<Post> posts) {
        this.status = status;
        this.count = count;
        this.countTotal = countTotal;
        this.pages = pages;
        this.posts = posts;
    }

    /**
     * Feed result
     *
     * @param status   - Status of request
     * @param post     - Post returned
     * @param previousUrl  - Previous post url
     * @param nextUrl  - Next post url
     */
    public Feed(String status, Post post, String previousUrl, String nextUrl) {
        this.status = status;
        this.post = post;
        this.previousUrl = previousUrl;
        this.nextUrl = nextUrl;
    }

    public Post getPost() {
        return post;
    }

    public String getStatus() {
        return status;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getCountTotal() {
        return countTotal;
    }

    public Integer getPages() {
        return pages;
    }

    public ArrayList<Post> getPosts() {
        return posts;
    }

    public void setPost(Post post) {
        this.post = post;
    }
}
