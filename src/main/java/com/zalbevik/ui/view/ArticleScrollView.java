package com.zalbevik.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each vertical scroll, with the views that move along with it, and
 * remembers whether it is at the top.
 */
public class ArticleScrollView extends ScrollView {

    public interface OnVerticalScrollListener {
        void onVerticalScroll(Integer scrollY, View... views);
    }

    private View[] mAffectedViews = new View[0];
    private OnVerticalScrollListener mOnVerticalScrollListener;
    private boolean mAtTop;

    public ArticleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAffectedViews(View... views) {
        mAffectedViews = views;
    }

    public void setOnVerticalScrollListener(OnVerticalScrollListener listener) {
        mOnVerticalScrollListener = listener;
    }

    public boolean isAtTop() {
        return mAtTop;
    }

    public void setAtTop(boolean atTop) {
        mAtTop = atTop;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mAtTop = t == 0;
        if (mOnVerticalScrollListener != null) {
            mOnVerticalScrollListener.onVerticalScroll(t, mAffectedViews);
        }
    }
}
