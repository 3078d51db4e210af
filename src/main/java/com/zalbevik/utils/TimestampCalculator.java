/*
 * Turns the gap between two dates into a short "ago" label by cutting it to whole minutes and
 * naming it in the largest unit it reaches.
 */
package com.zalbevik.utils;

import java.util.Date;

public class TimestampCalculator {
    public static final Integer MILLISECONDS_IN_MINUTE = 60000;
    public static final Integer MINUTES_IN_HOUR = 60;
    public static final Integer MINUTES_IN_DAY = 1440;
    public static final Integer MINUTES_IN_WEEK = 10080;
    public static final Integer MINUTES_IN_YEAR = 525949;

    /**
     * Both dates must be non-null, since getTime is called on each. Integer division drops
     * remainders, so 3000 minutes passes the day check and gives 3000 / 1440 = 2, "2d ago".
     */
    public static String getTimestamp(Date currentTime, Date oldTime) {
        // Calculate difference in milliseconds
        long diff = currentTime.getTime() - oldTime.getTime();

        // Calculate difference in minutes
        long diffMinutes = diff / MILLISECONDS_IN_MINUTE;

        String timeStamp;

        // The checks run from largest unit to smallest so the first match wins; testing hours
        // first would label a two-week gap in hours.
        if (diffMinutes >= MINUTES_IN_YEAR) {
            // Returns years ago
            long diffYears = diffMinutes / MINUTES_IN_YEAR;
            timeStamp = Long.toString(diffYears) + "y ago";
        } else if (diffMinutes >= MINUTES_IN_WEEK) {
            // Returns weeks ago
            long diffWeeks = diffMinutes / MINUTES_IN_WEEK;
            timeStamp = Long.toString(diffWeeks) + "w ago";
        } else if (diffMinutes >= MINUTES_IN_DAY) {
            // Returns days ago
            long diffDays = diffMinutes / MINUTES_IN_DAY;
            timeStamp = Long.toString(diffDays) + "d ago";

        } else if (diffMinutes >= MINUTES_IN_HOUR) {
            // Returns hours ago
            long diffHours = diffMinutes / MINUTES_IN_HOUR;
            timeStamp = Long.toString(diffHours) + "h ago";
        } else if (diffMinutes > 0) {
            // Returns minutes ago
            timeStamp = Long.toString(diffMinutes) + "m ago";
        } else {
            // Returns just now
            timeStamp = "Just now";
        }

        return timeStamp;
    }
}
