/*
 * Turns CleverTap data pushes into article notifications. onMessageReceived copies the data map
 * into a Bundle, ignores anything CleverTap does not claim, injects the two helpers, and looks up
 * the stored feed whose stream name equals the push's site. Only when such a feed exists does
 * setNotification build an intent that opens ArticleActivity on that article, choose sound and
 * vibration through SoundUtil, and post the notification. mAlert carries the message text from the
 * first step to the second, so setNotification must run after it is assigned.
 */
package com.zalbevik.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.NotificationInfo;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalbevik.R;
import com.zalbevik.database.AppFeed;
import com.zalbevik.database.PersistedFeedDaoHelper;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.push.model.PushData;
import com.zalbevik.ui.ArticleActivity;
import com.zalbevik.utils.SoundUtil;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

/**
 * This is received notifications from FCM. It is used to package notification
 * for showing to user from FCM.
 *
 * @see com.google.firebase.messaging.FirebaseMessagingService
 */

public class TradeRumorFireBaseReceiver extends FirebaseMessagingService {
    public static final String TAG = TradeRumorFireBaseReceiver.class.getSimpleName();

    /**
     * Text of the "nm" entry, shown as the notification body; may be null if the push lacks that
     * key.
     */
    private String mAlert;

    @Inject
    PersistedFeedDaoHelper mPersistedFeedDaoHelper;

    @Inject
    SoundUtil mSoundUtil;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            // Pushes with an empty data map are dropped without a notification.
            if (remoteMessage.getData().size() > 0) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }

                NotificationInfo info = CleverTapAPI.getNotificationInfo(bundle);
                // Messages not claimed by CleverTap are ignored here.
                if (info.fromCleverTap) {
                    PushData data = PushData.fromBundle(bundle);
                    mAlert = bundle.getString("nm");

                    // The injected fields are null until this call, so it must precede any use of
                    // mPersistedFeedDaoHelper or mSoundUtil.
                    GraphHolder.getInstance().inject(this);

                    String site = data.getSite();
                    AppFeed feed = null;
                    // The first stored feed whose stream name equals site wins; a null site
                    // matches none, since equals(null) is false.
                    ArrayList<AppFeed> feeds = new ArrayList<>(mPersistedFeedDaoHelper.listAll());

                    if (feeds.size() > 0) {
                        for (AppFeed af : feeds) {
                            if (af != null) {
                                try {
                                    if (af.getStreamName() != null && af.getStreamName().equals(site)) {
                                        feed = af;
                                        break;
                                    }
                                } catch (IndexOutOfBoundsException ignored) {
                                    // Ignored
                                }
                            }
                        }
                    }

                    if (feed != null) {
                        setNotification(feed, data.getArticleId());
                        Log.i(TAG, "Setting notification");
                    } else {
                        Log.i(TAG, "Channel not in database.");
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure, including a missing helper or bad push data, is logged at debug level
            // and the push is dropped.
            Log.d(TAG, "Error parsing FCM message", t);
        }
    }

    private void setNotification(AppFeed feed, int articleId) {
        // One value serves as both the PendingIntent request code and the notification id, so each
        // push gets its own notification instead of replacing the last.
        int requestID = requestId();

        // The article arguments are nested under the "bundle" extra: the matched feed, no
        // preloaded posts, size and position 0, and the pushed article id.
        Bundle bundle = new Bundle();
        bundle.putParcelable("feed", feed);
        bundle.putParcelable("preLoadedPosts", null);
        bundle.putInt("feedSize", 0);
        bundle.putInt("postPosition", 0);
        bundle.putInt("articleId", articleId);
        Bundle bd = new Bundle();
        bd.putBundle("bundle", bundle);

        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtra("fromPush", true);
        intent.putExtras(bd);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("action");

        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code, so the
        // new extras are used.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean manuallySetVibrate = false;
        // Vibration is only considered in vibrate or normal ringer mode; in silent mode it stays
        // off.
        if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            manuallySetVibrate = mSoundUtil.getVibrationsOn();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "trade_rumors");
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(mAlert);
        builder.setSmallIcon(R.drawable.push_icon);
        builder.setContentIntent(pendingIntent);
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);
        // With no sound chosen in SoundUtil, the system default notification sound is used.
        Uri soundUri = mSoundUtil.getSelectedSoundUri() == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(mSoundUtil.getSelectedSoundUri());
        builder.setSound(soundUri);
        builder.setVibrate(manuallySetVibrate ? mSoundUtil.getVibratePattern() : null);

        // Get an instance of the NotificationManager service
        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a channel must exist before notify, and its sound and vibration take the
        // place of the builder's. They are fixed once it is made, so each choice gets its own channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // For example, the default sound with vibration on gives "trade_rumors_" plus that
            // sound URI plus "_vibrate"; the same choice later reuses that channel.
            String channelId = "trade_rumors_" + soundUri + (manuallySetVibrate ? "_vibrate" : "");
            NotificationChannel channel = new NotificationChannel(channelId, "Trade Rumors Updates", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(soundUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            channel.enableVibration(manuallySetVibrate);
            channel.setVibrationPattern(manuallySetVibrate ? mSoundUtil.getVibratePattern() : null);
            manager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        manager.notify(requestID, builder.build());
    }

    private static int requestId() {
        // Masking keeps the low 28 bits, so the id is never negative; it wraps every 2^28 ms,
        // about 74.6 hours, and two pushes in the same millisecond share an id, the later
        // replacing the earlier.
        return (int) (System.currentTimeMillis() & 0xfffffff);
    }
}
