/*
 * Sorts feeds by league rank, lowest rank first, so full-league MLB, NFL, NBA and NHL feeds lead
 * in that order.
 */
package com.zalbevik.utils;

import com.zalbevik.database.AppFeed;
import com.zalbevik.enumeration.League;

import java.util.Comparator;

public class AppFeedComparator implements Comparator<AppFeed> {

    /**
     * A feed that is not a full-league feed of those four ranks 4 and ties with the rest, and so
     * does a null league.
     */
    private Integer getFeedPriority(AppFeed feed) {
        // The lower the integer, the greater the priority
        if(!feed.isFullLeague())
            return 4;
        League league = feed.getLeague();
        if (league == null)
            return 4;
        switch (league) {
            case MLB:
                return 0;
            case NFL:
                return 1;
            case NBA:
                return 2;
            case NHL:
                return 3;
            default:
                return 4;
        }
    }

    @Override
    public int compare(AppFeed lhs, AppFeed rhs) {
        return getFeedPriority(lhs).compareTo(getFeedPriority(rhs));
    }
}
