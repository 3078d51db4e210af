package com.zalbevik.push.model;

import android.os.Bundle;

/**
 * What a push message says: the site (league stream) it was sent for and the article it names.
 */
public class PushData {

    private String site;
    private int articleId;

    public static PushData fromBundle(Bundle bundle) {
        PushData data = new PushData();
        data.site = bundle.getString("site");
        data.articleId = Integer.parseInt(bundle.getString("article_id", "0"));
        return data;
    }

    public String getSite() {
        return site;
    }

    public int getArticleId() {
        return articleId;
    }
}
