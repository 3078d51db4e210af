package com.zalbevik;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.NetworkClient;
import com.zalbevik.stubserver.StubServer;
import com.zalbevik.utils.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stand-in server (started once, the app pointed at it), waiting for the
 * app's background work, and reading what a screen shows.
 */
public final class TestSupport {

    public static StubServer server() {
        return StubServer.get();
    }

    /** Runs the main looper until the condition holds; background tasks and the server run meanwhile. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                SystemClock.sleep(20);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app's background tasks, and the tasks they start, are done. */
    public static void waitForTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int round = 0; round < 3; round++) {
            CountDownLatch serial = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(serial::countDown);
            waitFor(() -> serial.getCount() == 0 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        }
    }

    /** Every shown text under the view, depth first. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The first shown view whose text is exactly the given one. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the activity the given one last started, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The dialog the app showed last (material-dialogs are Dialog subclasses). */
    public static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of the dialog shown last, or null. */
    public static String dialogText() {
        MaterialDialog dialog = dialog();
        return dialog == null || dialog.getContentView() == null ? null : dialog.getContentView().getText().toString();
    }

    /** Registers name (e-mail name@example.com) on the stand-in server through the app's client. */
    public static void register(String name, String password) throws IOException {
        NetworkClient client = GraphHolder.getInstance().get(NetworkClient.class);
        client.registerUser(name, name + "@example.com", password, client.getNonce().body().getNonce(), name);
    }

    /** Registers name and stores its login as LoginTask does. */
    public static void logInAs(String name, String password) throws IOException {
        register(name, password);
        Preferences prefs = GraphHolder.getInstance().get(Preferences.class);
        prefs.setAuthToken(GraphHolder.getInstance().get(NetworkClient.class).loginUser(name, password).body().getCookie());
        prefs.setUsername(name);
        prefs.setPassword(password);
        prefs.setEmail(name + "@example.com");
    }

    /** Fills the login dialog shown last and presses OK. */
    public static void logIn(String name, String password) {
        MaterialDialog login = dialog();
        ((EditText) login.getCustomView().findViewById(R.id.login_username_edittext)).setText(name);
        ((EditText) login.getCustomView().findViewById(R.id.login_password_edittext)).setText(password);
        login.getActionButton(DialogAction.POSITIVE).performClick();
    }
}
