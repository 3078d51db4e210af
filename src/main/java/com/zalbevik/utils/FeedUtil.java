/*
 * Drops posts whose title is null or empty from the given list in place; a null list is ignored.
 */
package com.zalbevik.utils;

import android.text.TextUtils;

import com.zalbevik.network.model.Post;

import java.util.ArrayList;
import java.util.List;

public class FeedUtil {

    // Removes posts that have no title
    public static void sanitizePosts(List<Post> posts) {
        if (posts == null) {
            return;
        }

        // Matches are collected first and removed afterwards, since removing during the for-each
        // loop can throw ConcurrentModificationException.
        List<Post> postsWithEmptyTitles = new ArrayList<>();
        for (Post post : posts) {
            if (TextUtils.isEmpty(post.getTitle())) {
                postsWithEmptyTitles.add(post);
            }
        }

        for (Post post : postsWithEmptyTitles) {
            posts.remove(post);
        }
    }
}
