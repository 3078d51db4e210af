package com.zalbevik.utils;

/**
 * Text helpers shared by the network client and the article screen.
 */
public class StringUtil {

    private static StringUtil sInstance;

    public static StringUtil getInstance() {
        if (sInstance == null) {
            sInstance = new StringUtil();
        }
        return sInstance;
    }

    /**
     * Drops the scheme, so "https://host/2016/05/slug/" becomes "host/2016/05/slug/".
     */
    public String removeHttp(String url) {
        return url.replaceFirst("^https?://", "");
    }
}
