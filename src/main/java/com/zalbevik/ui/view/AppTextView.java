package com.zalbevik.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalbevik.R;
import com.zalbevik.utils.CustomTypeface;

/**
 * A TextView in one of the app's fonts, chosen with the customTypeface attribute.
 */
public class AppTextView extends TextView {

    public AppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomTypeface(this, attrs);
    }

    static void applyCustomTypeface(TextView view, AttributeSet attrs) {
        TypedArray values = view.getContext().obtainStyledAttributes(attrs, R.styleable.AppTextView);
        CustomTypeface customTypeface = CustomTypeface.getCustomTypeface(values.getInt(R.styleable.AppTextView_customTypeface, 0));
        values.recycle();
        if (customTypeface != null) {
            view.setTypeface(customTypeface.getTypeface(view.getContext()));
        }
    }
}
