/*
 * Builds and shows the app's MaterialDialog prompts and toasts: loading, notices, notification
 * opt-in, login, registration, logout and password reset. Static helpers need only a context. The
 * login, register and forgot-password dialogs are instance methods because their link listeners
 * are inner classes that reopen dialogs through the stored context. Login links to register and
 * forgot-password by dismissing itself first. Submitted input is handed to LoginTask, GetNonceTask
 * or ForgotPasswordTask.
 */
package com.zalbevik.utils;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalbevik.R;
import com.zalbevik.async.ForgotPasswordTask;
import com.zalbevik.async.GetNonceTask;
import com.zalbevik.async.LoginTask;

public class DialogUtil {

    public static final String TAG = DialogUtil.class.toString();
    /**
     * The inner link listeners use this context to open the register and forgot-password dialogs,
     * and it may differ from the context passed to showLoginDialog.
     */
    private Context mContext;

    public DialogUtil(Context context) {
        mContext = context;
    }

    /**
     * Shows an indeterminate spinner with the given message resource and returns the dialog so the
     * caller can dismiss it when the work ends.
     */
    public static MaterialDialog showLoadingDialog(Context context, int msg) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(msg);
        builder.progress(true, 0);
        return builder.show();

    }

    /**
     * If the builder throws a DialogException, the message is logged and no dialog appears.
     */
    public static void showNotificationDialog(Context context, String msg) {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.content(msg);
            builder.positiveText(R.string.ok);
            builder.show();
        } catch (MaterialDialog.DialogException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * The radio listener fires on each selection change, before any button is pressed. The
     * checkbox shows HTML text whose links are clickable through LinkMovementMethod.
     */
    public static void showNotificationDialog(Context context, RadioGroup.OnCheckedChangeListener onSelectedListener, MaterialDialog.SingleButtonCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; the builder wraps it in a scrolling container because
        // customView is called with true.
        View notificationsLayout = inflater.inflate(R.layout.notifications_layout, null, false);
        RadioGroup group = (RadioGroup) notificationsLayout.findViewById(R.id.notifications_selection_group);
        group.setOnCheckedChangeListener(onSelectedListener);

        CheckBox policyAckCheckbox = (CheckBox) notificationsLayout.findViewById(R.id.policy_ack);
        policyAckCheckbox.setText(Html.fromHtml(context.getResources().getString(R.string.privacy_policy_ack_msg)));
        policyAckCheckbox.setMovementMethod(LinkMovementMethod.getInstance());

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.notifications_title);
        builder.customView(notificationsLayout, true);
        // With auto-dismiss off, OK leaves the dialog open unless the caller's callback dismisses
        // it, while Cancel dismisses explicitly below.
        builder.autoDismiss(false);
        builder.onPositive(callback);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);

        builder.show();
    }

    /**
     * Shows the logged-in string, a space, then the username; the logout toast below puts the
     * username first.
     */
    public static void showLoggedInToast(Context context, String username) {
        Toast.makeText(
                context,
                context.getResources().getString(R.string.logged_in) + " " + username,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the shown dialog, or null when it could not be built.
     */
    public static MaterialDialog showLoggedInDialog(Context context) {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.content(R.string.logged_in_check_email);
            builder.positiveText(R.string.ok);
            return builder.show();
        } catch (MaterialDialog.DialogException e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    public static void showLoggedOutToast(Context context, String username) {
        Toast.makeText(
                context,
                username + " " + context.getResources().getString(R.string.has_been_logged_out),
                Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * Nothing happens on Cancel. On OK the action is posted through a Handler created during the
     * click, so it runs later from that thread's message queue rather than inside the callback.
     */
    public static MaterialDialog showLogoutConfirmationDialog(Context context, final Runnable logoutAction) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.logout);
        builder.content(R.string.logged_out_confirmation);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                new Handler().post(logoutAction);
            }
        });
        return builder.show();
    }

    public void showLoginDialog(final Context context, final Preferences prefs, final Runnable loginSuccessAction, final Runnable registerSuccessAction) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.login);
        builder.customView(R.layout.login_dialog, true);
        builder.negativeText(R.string.cancel);
        builder.positiveText(R.string.ok);
        // Auto-dismiss is off so a failed check keeps the dialog and the typed text on screen;
        // only a valid submit or Cancel closes it.
        builder.autoDismiss(false);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                EditText usernameView = (EditText) dialog.getView().findViewById(R.id.login_username_edittext);
                EditText passwordView = (EditText) dialog.getView().findViewById(R.id.login_password_edittext);

                // Both username and password must be non-empty; otherwise a toast explains and the
                // dialog stays open.
                if (TextUtils.isEmpty(usernameView.getText().toString()) ||
                        TextUtils.isEmpty(passwordView.getText().toString())) {
                    Toast.makeText(context, R.string.login_missing_field_error,
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    // The login runs asynchronously. The login time is stored on submit, before
                    // the task reports any result, and the dialog closes right away.
                    new LoginTask(context, prefs,
                            usernameView.getText().toString(),
                            passwordView.getText().toString(), loginSuccessAction).execute();
                    prefs.setLoginTime();
                    dialog.dismiss();
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                dialog.dismiss();
            }
        });
        // Built rather than shown so listeners can be attached to the link text views inside the
        // custom layout before display.
        MaterialDialog dialog = builder.build();
        TextView registerText = (TextView) dialog.getView().findViewById(R.id.register_textview);
        TextView forgotPasswordText = (TextView) dialog.getView().findViewById(R.id.forgot_password_textview);
        // Each listener holds this dialog so it can dismiss it before opening the next one.
        registerText.setOnClickListener(new RegisterOnClickListener(prefs, registerSuccessAction, dialog));
        forgotPasswordText.setOnClickListener(new ForgotPasswordOnClickListener(dialog));
        dialog.show();
    }

    /**
     * Needs a non-empty email and display name and a well-formed email; the password is not
     * checked and is passed on as typed.
     */
    public void showRegisterDialog(final Context activity, final Preferences prefs, final Runnable registerSuccessAction) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(R.string.register);
        builder.customView(R.layout.register_dialog, true);
        builder.negativeText(R.string.cancel);
        builder.positiveText(R.string.ok);
        builder.autoDismiss(false);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                EditText emailView = (EditText) dialog.getView().findViewById(R.id.register_email_edittext);
                EditText displayNameView = (EditText) dialog.getView().findViewById(R.id.register_display_name_edittext);
                EditText passwordView = (EditText) dialog.getView().findViewById(R.id.register_password_edittext);

                String email = emailView.getText().toString();
                String displayName = displayNameView.getText().toString();
                String password = passwordView.getText().toString();

                if(TextUtils.isEmpty(email) ||
                        TextUtils.isEmpty(displayName)){
                    Toast.makeText(activity,
                            R.string.register_missing_field_error,
                            Toast.LENGTH_SHORT).show();
                }
                else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    // The format check runs after the empty test, so an empty email gets the
                    // missing-field message instead.
                    Toast.makeText(activity, R.string.invalid_email, Toast.LENGTH_SHORT).show();
                }
                else {
                    // The nonce task receives all three fields plus the success action, and the
                    // dialog closes without waiting for it.
                    new GetNonceTask(email, displayName, password, activity, prefs,
                            registerSuccessAction).execute();
                    dialog.dismiss();
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * An inner, non-static class so it can reach mContext and showRegisterDialog; it closes the
     * login dialog, then opens registration.
     */
    private class RegisterOnClickListener implements View.OnClickListener {

        private MaterialDialog dialog;
        private Preferences prefs;
        private Runnable registerSuccessAction;

        public RegisterOnClickListener(Preferences prefs,
                                       Runnable registerSuccessAction,
                                       MaterialDialog dialog) {
            this.registerSuccessAction = registerSuccessAction;
            this.prefs = prefs;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            showRegisterDialog(mContext, prefs, registerSuccessAction);
        }
    }

    /**
     * The third input argument disallows empty input, so OK stays disabled until text is entered.
     * Any non-empty text goes to ForgotPasswordTask with no email format check.
     */
    public void showForgotPasswordDialog(final Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.forgot_password);
        builder.content(R.string.forgot_password_prompt);
        builder.inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        builder.input(context.getResources().getString(R.string.email), "", false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                new ForgotPasswordTask(input.toString(), context).execute();
            }
        });
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Closes the login dialog, then opens the password-reset prompt with mContext.
     */
    private class ForgotPasswordOnClickListener implements View.OnClickListener {

        private MaterialDialog dialog;

        public ForgotPasswordOnClickListener(MaterialDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            showForgotPasswordDialog(mContext);
        }
    }
}
