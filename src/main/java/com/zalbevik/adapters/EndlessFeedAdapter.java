/*
 * Endless-scroll wrapper whose wrapped adapter must be a ContinuousFeedAdapter. Near the list's
 * end, cwac EndlessAdapter calls cacheInBackground off the UI thread to fetch the next page, then
 * appendCachedData on the UI thread to add it. mNextPage starts at 2 and advances only after a
 * page is appended, after which HomeAdapter is told through Callbacks.
 */
package com.zalbevik.adapters;

import android.content.Context;
import android.widget.ListAdapter;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.zalbevik.database.AppFeed;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.NetworkClient;
import com.zalbevik.network.model.Feed;
import com.zalbevik.utils.FeedUtil;

import retrofit2.Response;

public class EndlessFeedAdapter extends EndlessAdapter
{
    private Callbacks mCallback;
    private AppFeed mAppFeed;
    private int mNextPage, mFeedPosition;
    private boolean mIsResultValid;
    Response<Feed> mResult;

    public EndlessFeedAdapter(Context context, ListAdapter wrapped, AppFeed appFeed, int pendingResource, HomeAdapter homeAdapter, int feedPosition)
    {
        super(context, wrapped, pendingResource);

        mAppFeed = appFeed;
        mNextPage = 2;
        mFeedPosition=feedPosition;
        mCallback = homeAdapter;
    }

    @Override
    protected boolean cacheInBackground() throws Exception
    {
        mResult =  GraphHolder.getInstance().get(NetworkClient.class).getFeed(mAppFeed, mNextPage);
        // An unsuccessful response or an empty page makes this false, which stops further loading;
        // the && keeps body() from being read on failure.
        mIsResultValid = mResult.isSuccessful() && mResult.body().getCount() > 0;

        if (mIsResultValid)
            FeedUtil.sanitizePosts(mResult.body().getPosts());

        return(mIsResultValid);
    }

    @Override
    protected void appendCachedData()
    {
        if (mIsResultValid)
        {
            ((ContinuousFeedAdapter)getWrappedAdapter()).AddPage(mResult.body());

            notifyDataSetChanged();
            mNextPage++;
            mCallback.appendFeed(mFeedPosition, mResult.body());


        }
    }

    public interface Callbacks
    {
        public void appendFeed(int feedPosition, Feed result);
    }
}
