// Stand-in for the CWAC EndlessAdapter library, written from this app's callers only.
// It wraps a ListAdapter and adds a "pending" row at the end; when that row is first shown it
// runs cacheInBackground() on a background thread, then appendCachedData() on the main thread.
// It does not support custom pending views, retries, or anything else the app does not call.
package com.commonsware.cwac.endless;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public abstract class EndlessAdapter extends BaseAdapter {
    private static final String TAG = "EndlessAdapter";

    private final Context mContext;
    private final ListAdapter mWrapped;
    private final int mPendingResource;
    private boolean mKeepOnAppending = true;
    private boolean mIsLoading = false;

    public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
        mContext = context;
        mWrapped = wrapped;
        mPendingResource = pendingResource;
        mWrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /** Runs off the main thread. Return false when there is no more data. */
    protected abstract boolean cacheInBackground() throws Exception;

    /** Runs on the main thread after cacheInBackground() completed without throwing. */
    protected abstract void appendCachedData();

    public ListAdapter getWrappedAdapter() {
        return mWrapped;
    }

    @Override
    public int getCount() {
        return mWrapped.getCount() + (mKeepOnAppending ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        if (position >= mWrapped.getCount()) {
            return null;
        }
        return mWrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        if (position >= mWrapped.getCount()) {
            return -1;
        }
        return mWrapped.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mWrapped.getCount()) {
            return mWrapped.getViewTypeCount();
        }
        return mWrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mWrapped.getViewTypeCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == mWrapped.getCount() && mKeepOnAppending) {
            if (!mIsLoading) {
                mIsLoading = true;
                new AppendTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (convertView != null) {
                return convertView;
            }
            return LayoutInflater.from(mContext).inflate(mPendingResource, parent, false);
        }
        return mWrapped.getView(position, convertView, parent);
    }

    private class AppendTask extends AsyncTask<Void, Void, Boolean> {
        private boolean mFailed;

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return cacheInBackground();
            } catch (Exception e) {
                Log.e(TAG, "cacheInBackground failed", e);
                mFailed = true;
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean keepOnAppending) {
            mIsLoading = false;
            mKeepOnAppending = keepOnAppending;
            // After an exception the subclass's cached state is stale, so nothing is appended.
            if (!mFailed) {
                appendCachedData();
            }
            notifyDataSetChanged();
        }
    }
}
