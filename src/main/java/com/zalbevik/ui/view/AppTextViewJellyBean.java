package com.zalbevik.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The article body view used up to Jelly Bean; it takes the same font attribute as AppTextView.
 */
public class AppTextViewJellyBean extends TextView {

    public AppTextViewJellyBean(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppTextView.applyCustomTypeface(this, attrs);
    }
}
