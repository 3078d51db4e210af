package com.zalbevik.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import javax.inject.Inject;

/**
 * The notification sound and vibration the user chose in Settings.
 */
public class SoundUtil {

    private static final String SOUND_NAME = "sound_name";
    private static final String SOUND_URI = "sound_uri";
    private static final String VIBRATIONS_ON = "vibrations_on";
    private static final long[] VIBRATE_PATTERN = {0, 300, 200, 300};

    private final SharedPreferences mPrefs;

    @Inject
    public SoundUtil(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public boolean getVibrationsOn() {
        return mPrefs.getBoolean(VIBRATIONS_ON, true);
    }

    public void setVibrationsOn(boolean vibrationsOn) {
        mPrefs.edit().putBoolean(VIBRATIONS_ON, vibrationsOn).apply();
    }

    public String getSelectedSoundName() {
        return mPrefs.getString(SOUND_NAME, null);
    }

    public void setSelectedSoundName(String soundName) {
        mPrefs.edit().putString(SOUND_NAME, soundName).apply();
    }

    public String getSelectedSoundUri() {
        return mPrefs.getString(SOUND_URI, null);
    }

    public void setSelectedSoundUri(String soundUri) {
        mPrefs.edit().putString(SOUND_URI, soundUri).apply();
    }

    public long[] getVibratePattern() {
        return VIBRATE_PATTERN;
    }

    /**
     * Plays the sound once as a preview, and vibrates with the notification pattern when asked.
     */
    public void playSound(Context context, Uri soundUri, boolean vibrate) {
        Ringtone ringtone = RingtoneManager.getRingtone(context, soundUri);
        if (ringtone != null) {
            ringtone.play();
        }
        if (vibrate) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_PATTERN, -1);
        }
    }
}
