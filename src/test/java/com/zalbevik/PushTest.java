/*
 * Robolectric tests of incoming pushes. push builds a data bundle with site, article id and
 * message text, adds the CleverTap marker on request, and hands it to TradeRumorFireBaseReceiver.
 * It returns every notification the manager holds. A notification appears only when the message
 * has the marker and its site has a saved feed. tap opens the article through the notification's
 * saved intent and waits until that article's title shows.
 */
package com.zalbevik;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.zalbevik.database.AppFeed;
import com.zalbevik.database.PersistedFeedDaoHelper;
import com.zalbevik.enumeration.League;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.push.TradeRumorFireBaseReceiver;
import com.zalbevik.ui.ArticleActivity;
import com.zalbevik.utils.SoundUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.zalbevik.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        TestSupport.server().reset(null);
    }

    private static void saveFeeds(AppFeed... feeds) {
        GraphHolder.getInstance().get(PersistedFeedDaoHelper.class).replaceAll(Arrays.asList(feeds));
    }

    private static List<Notification> push(String site, String articleId, boolean fromCleverTap) {
        Bundle data = new Bundle();
        data.putString("site", site);
        data.putString("article_id", articleId);
        data.putString("nm", "Big trade");
        if (fromCleverTap) {
            data.putString("wzrk_pn", "true");
        }
        // The service is only created, and the message goes straight to onMessageReceived.
        Robolectric.buildService(TradeRumorFireBaseReceiver.class).create().get().onMessageReceived(new RemoteMessage(data));
        // Returns all notifications posted so far, not only this one.
        return shadowOf(manager()).getAllNotifications();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Taps the notification and waits for the article it opens. */
    private static ArticleActivity tap(Notification notification, String title) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        waitFor(() -> {
            ViewPager pager = article.findViewById(R.id.article_pager);
            // Article pages are tagged with their position as a string.
            View page = pager.findViewWithTag(pager.getCurrentItem() + "");
            return page != null && title.contentEquals(((TextView) page.findViewById(R.id.article_title)).getText());
        });
        return article;
    }

    @Test
    public void pushForASavedFeedNotifiesWithTheChosenSoundAndOpensTheArticle() {
        saveFeeds(new AppFeed(null, League.MLB));
        SoundUtil sound = GraphHolder.getInstance().get(SoundUtil.class);
        sound.setSelectedSoundUri("content://media/internal/audio/media/2");
        sound.setVibrationsOn(false);
        List<Notification> shown = push("mlb", "1003", true);
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Trade Rumors", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification's title is fixed, and its text comes from the "nm" field.
        assertEquals("Big trade", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // From Android 8 the notification rings and vibrates as its channel says.
        NotificationChannel channel = manager().getNotificationChannel(notification.getChannelId());
        assertEquals(Uri.parse("content://media/internal/audio/media/2"), channel.getSound());
        assertFalse(channel.shouldVibrate());
        ArticleActivity article = tap(notification, "Dodgers Sign Starter Jonah Stellwagen");
        // The pager holds just the one pushed article.
        assertEquals(1, ((ViewPager) article.findViewById(R.id.article_pager)).getAdapter().getCount());

        sound.setVibrationsOn(true);
        // Clears the earlier notification so that get(0) is the new push.
        manager().cancelAll();
        channel = manager().getNotificationChannel(push("mlb", "1003", true).get(0).getChannelId());
        assertEquals(Uri.parse("content://media/internal/audio/media/2"), channel.getSound());
        assertTrue(channel.shouldVibrate());
        // With vibration on, the channel uses SoundUtil's own vibrate pattern.
        assertArrayEquals(sound.getVibratePattern(), channel.getVibrationPattern());
    }

    @Test
    public void pushForAStreamWithNoSavedFeedPostsNothing() {
        saveFeeds(new AppFeed(null, League.MLB));
        // Only MLB is saved, so an "nhl" push posts nothing.
        assertTrue(push("nhl", "4003", true).isEmpty());
    }

    @Test
    public void pushNotFromCleverTapPostsNothing() {
        saveFeeds(new AppFeed(null, League.MLB));
        // Without the wzrk_pn marker, nothing is posted, even for a saved site.
        assertTrue(push("mlb", "1003", false).isEmpty());
    }
}
