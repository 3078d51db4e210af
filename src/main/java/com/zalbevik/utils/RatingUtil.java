package com.zalbevik.utils;

import android.content.SharedPreferences;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * Decides when the rating prompt shows: from the first launch on, until the user answers it, then
 * again once the date set by the answer has passed.
 */
public class RatingUtil {

    private static final String NEXT_RATING_PROMPT = "next_rating_prompt";

    private final SharedPreferences mPrefs;

    @Inject
    public RatingUtil(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public boolean shouldShowRatingPrompt() {
        return System.currentTimeMillis() >= mPrefs.getLong(NEXT_RATING_PROMPT, 0);
    }

    public void setNextRatingPromptDate(int months) {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, months);
        mPrefs.edit().putLong(NEXT_RATING_PROMPT, next.getTimeInMillis()).apply();
    }
}
