/*
 * Declares one league site's JSON API: posts and the category index are both requests to the site
 * root, told apart by the json entry of the query map.
 */
package com.zalbevik.network;

import com.zalbevik.network.model.CategoryList;
import com.zalbevik.network.model.Feed;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface NBAService {

    @GET("/")
    Call<Feed> getNBAFeedQuery(
            @QueryMap Map<String, Object> queryParams
    );

    @GET("/")
    Call<CategoryList> getNBACategoriesQuery(
            @QueryMap Map<String, Object> queryParams
    );

    /**
     * Retrofit encodes each path value, so a slash inside one becomes %2F.
     */
    @GET("/{year}/{month}/{article}/")
    Call<Feed> getNBAFeedQuery(
            @Path("year") String year,
            @Path("month") String month,
            @Path("article") String article,
            @QueryMap Map<String, Object> queryParams
    );
}
