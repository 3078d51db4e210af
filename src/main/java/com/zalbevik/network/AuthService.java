/*
 * Declares the account calls Retrofit builds against a site's user API: a registration nonce, a
 * login that returns an auth cookie, cookie validation, registration, password reset and a
 * membership lookup by email. NetworkClient builds it on the main site's base url.
 */
package com.zalbevik.network;

import com.zalbevik.network.model.LoginResult;
import com.zalbevik.network.model.Nonce;
import com.zalbevik.network.model.RegisterResult;
import com.zalbevik.network.model.RetrievePasswordResult;
import com.zalbevik.network.model.SubscriptionResult;
import com.zalbevik.network.model.ValidateCookieResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AuthService {

    @GET("/api/get_nonce/?controller=user&method=register")
    Call<Nonce> getNonce();

    @FormUrlEncoded
    @POST("/api/user/generate_auth_cookie/")
    Call<LoginResult> loginUser(
            @Query("username") String username,
            @Field("password") String password,
            @Query("seconds") long seconds);

    @GET("/api/user/validate_auth_cookie/")
    Call<ValidateCookieResult> validateCookie(
            @Query("cookie") String cookie);

    /**
     * The nonce from getNonce goes here; as in loginUser, only the password travels in the form
     * body.
     */
    @FormUrlEncoded
    @POST("/api/user/register/")
    Call<RegisterResult> registerUser(
            @Query("username") String username,
            @Query("json_email") String email,
            @Field("password") String password,
            @Query("nonce") String nonce,
            @Query("display_name") String displayName,
            @Query("seconds") long seconds);

    @POST("/api/user/retrieve_password/")
    Call<RetrievePasswordResult> retrievePassword(
            @Query("user_login") String userLogin);

    @POST("/api/user/membership/")
    Call<SubscriptionResult> getMembership(
            @Query("json_email") String json_email);
}
