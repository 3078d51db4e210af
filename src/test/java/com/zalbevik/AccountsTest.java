package com.zalbevik;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalbevik.database.AppFeed;
import com.zalbevik.database.DatabaseHelper;
import com.zalbevik.database.PersistedFeedDaoHelper;
import com.zalbevik.enumeration.League;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.NetworkClient;
import com.zalbevik.network.model.LoginResult;
import com.zalbevik.stubserver.StubServer;
import com.zalbevik.ui.MainActivity;
import com.zalbevik.ui.SettingsActivity;
import com.zalbevik.utils.Preferences;
import com.zalbevik.utils.SoundUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import retrofit2.Response;

import static com.zalbevik.TestSupport.dialog;
import static com.zalbevik.TestSupport.dialogText;
import static com.zalbevik.TestSupport.logIn;
import static com.zalbevik.TestSupport.logInAs;
import static com.zalbevik.TestSupport.register;
import static com.zalbevik.TestSupport.server;
import static com.zalbevik.TestSupport.texts;
import static com.zalbevik.TestSupport.waitFor;
import static com.zalbevik.TestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts and settings, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    // The server first: it points the app's NetworkClient at itself before that class loads.
    private final StubServer stub = server();
    private final Preferences prefs = GraphHolder.getInstance().get(Preferences.class);

    @Test
    public void logInAndOutFromSettings() throws Exception {
        server().reset(null);
        register("casey", "pw1");
        // The password travels in the request body, not in the address.
        Response<LoginResult> login = GraphHolder.getInstance().get(NetworkClient.class).loginUser("casey", "pw1");
        assertNotNull(login.body().getCookie());
        assertNull(login.raw().request().url().queryParameter("password"));
        SettingsActivity settings = openSettings();
        TextView row = settings.findViewById(R.id.login_setting);
        assertEquals("Login", row.getText().toString());

        row.performClick();
        logIn("casey", "wrong");
        waitFor(() -> "Invalid username and/or password.".equals(dialogText()));
        assertEquals("Login", row.getText().toString());

        row.performClick();
        logIn("casey", "pw1");
        waitFor(() -> "Logout: casey".equals(row.getText().toString()));
        assertEquals("Logged in as casey", ShadowToast.getTextOfLatestToast());

        row.performClick();
        assertEquals("Are you sure you want to log out?", dialogText());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Login".equals(row.getText().toString()));
        assertEquals("casey has been logged out.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerFromTheLoginDialog() {
        server().reset(null);
        TextView row = openSettings().findViewById(R.id.login_setting);
        row.performClick();
        withText("New here? Register").performClick();
        setText(R.id.register_email_edittext, "not-an-email");
        setText(R.id.register_display_name_edittext, "casey");
        setText(R.id.register_password_edittext, "pw1");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        waitForTasks();
        assertFalse(server().hasUser("casey"));

        // The site is down: the wait ends with an error.
        setText(R.id.register_email_edittext, "casey@example.com");
        server().setDown("main", true);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog registering = dialog();
        waitFor(() -> !registering.isShowing());
        assertEquals("Something went wrong. Please try again.", dialogText());
        server().setDown("main", false);

        row.performClick();
        withText("New here? Register").performClick();
        setText(R.id.register_email_edittext, "casey@example.com");
        setText(R.id.register_display_name_edittext, "casey");
        setText(R.id.register_password_edittext, "pw1");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Logged in. Please check your email to confirm your account.".equals(dialogText()));
        assertTrue(server().hasUser("casey"));
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() throws Exception {
        server().reset(null);
        register("casey", "pw1");
        TextView row = openSettings().findViewById(R.id.login_setting);
        askForPassword(row, "casey@example.com");
        waitFor(() -> "Link for password reset has been emailed to you. Please check your email.".equals(dialogText()));
        // An unknown user gets the server's error text, not an object reference or raw JSON.
        askForPassword(row, "nobody@example.com");
        waitForTasks();
        assertEquals("User not found.", dialogText());
    }

    private static void askForPassword(TextView row, String email) {
        row.performClick();
        withText("Forgot password?").performClick();
        dialog().getInputEditText().setText(email);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void missingFieldsAreRefused() {
        server().reset(null);
        TextView row = openSettings().findViewById(R.id.login_setting);
        row.performClick();
        setText(R.id.login_username_edittext, "casey");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please enter your username and password.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());

        withText("New here? Register").performClick();
        setText(R.id.register_email_edittext, "casey@example.com");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please enter your email and a display name.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        waitForTasks();
        assertFalse(server().hasUser("casey"));
    }

    @Test
    public void startWithACookieTheServerNoLongerAcceptsLogsOut() throws Exception {
        server().reset(null);
        logInAs("casey", "pw1");
        String cookie = prefs.getAuthToken();
        startMain();
        waitForTasks();
        assertEquals(cookie, prefs.getAuthToken());

        server().reset(null);
        startMain();
        waitFor(() -> prefs.getAuthToken() == null);
        assertEquals("Login", ((TextView) openSettings().findViewById(R.id.login_setting)).getText().toString());
    }

    @Test
    public void membersGetTextOnlyRows() throws Exception {
        server().reset(null);
        GraphHolder.getInstance().get(PersistedFeedDaoHelper.class)
                .replaceAll(Collections.singletonList(new AppFeed(null, League.MLB)));
        logInAs("casey", "pw1");
        startMain();
        waitFor(() -> texts(main).contains("Yankees Acquire Reliever Callum Pryce"));
        assertFalse(new DatabaseHelper(main).getIfPowerUser());
        assertNotNull(main.findViewById(R.id.preview_image));

        server().setMember("casey@example.com", true);
        startMain();
        waitFor(() -> new DatabaseHelper(main).getIfPowerUser());
        main.onRefresh();
        waitFor(() -> main.findViewById(R.id.preview_headline_textOnly) != null);
        assertNull(main.findViewById(R.id.preview_image));
    }

    @Test
    public void soundAndVibrationAreKept() {
        SettingsActivity settings = openSettings();
        Uri fallback = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        assertEquals(RingtoneManager.getRingtone(settings, fallback).getTitle(settings),
                GraphHolder.getInstance().get(SoundUtil.class).getSelectedSoundName());
        ListView sounds = settings.findViewById(android.R.id.list);
        assertEquals(3, sounds.getCount());
        assertEquals("Ding", sounds.getItemAtPosition(1));
        sounds.performItemClick(sounds.getChildAt(1), 1, sounds.getItemIdAtPosition(1));
        Switch vibrate = settings.findViewById(R.id.vibrate_switch);
        boolean vibrating = vibrate.isChecked();
        vibrate.performClick();

        settings.finish();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(1, ((ListView) settings.findViewById(android.R.id.list)).getCheckedItemPosition());
        assertEquals(!vibrating, ((Switch) settings.findViewById(R.id.vibrate_switch)).isChecked());
    }

    /** The device's notification sounds, as the media store lists them. */
    public static class Sounds extends ContentProvider {
        private static final String[] TITLES = {"Chime", "Ding", "Pop"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String last = uri.getLastPathSegment();
            for (int id = 1; id <= TITLES.length; id++) {
                if (!uri.getPath().startsWith("/internal") || !(last.equals("media") || last.equals(String.valueOf(id)))) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = projection[i].equals("_id") ? (Object) id : TITLES[id - 1];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "audio/ogg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    // ---- helpers ----

    private MainActivity main;

    private void startMain() {
        prefs.setOnboarded(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private SettingsActivity openSettings() {
        Robolectric.setupContentProvider(Sounds.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        startMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        return TestSupport.follow(main, SettingsActivity.class);
    }

    private static void setText(int id, String text) {
        ((EditText) dialog().getCustomView().findViewById(id)).setText(text);
    }

    private static View withText(String text) {
        return TestSupport.withText(dialog().getWindow().getDecorView(), text);
    }
}
