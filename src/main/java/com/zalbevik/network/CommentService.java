/*
 * Declares the comment calls: reading a post's comments from the post's own address, and posting a
 * top-level comment or a reply to one site endpoint.
 */
package com.zalbevik.network;

import com.zalbevik.network.model.CommentResult;
import com.zalbevik.network.model.Feed;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface CommentService {

    @GET
    Call<Feed> getComments(
            @Url String url,
            @Query("json") String queryPostsArg,
            @Query("include") String commentDisplayArg);

    @POST("/api/respond/submit_comment")
    Call<CommentResult> postComment(
            @Query("name") String name,
            @Query("username") String username,
            @Query("json_email") String email,
            @Query("cookie") String cookie,
            @Query("post_id") int postId,
            @Query("content") String comment);

    /**
     * Same endpoint as postComment; the extra comment_parent value is what makes this a reply.
     */
    @POST("/api/respond/submit_comment")
    Call<CommentResult> postReply(
            @Query("name") String name,
            @Query("username") String username,
            @Query("json_email") String email,
            @Query("cookie") String cookie,
            @Query("post_id") int postId,
            @Query("comment_parent") int parentId,
            @Query("content") String reply);
}
