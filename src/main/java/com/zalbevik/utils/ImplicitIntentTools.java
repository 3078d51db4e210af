/*
 * Starts share and link activities through implicit and explicit intents. It shares the app
 * itself, or an article by SMS, email, Facebook or Twitter. Each article share first sends an
 * analytics event through sendShareEvent and then builds and starts the matching intent. Links
 * that stay in the app go to WebViewActivity through openLinkInApp. The injected
 * AndroidVersionChecker must be set before shareApp runs.
 */
package com.zalbevik.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.Html;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalbevik.R;
import com.zalbevik.ui.WebViewActivity;

import javax.inject.Inject;

public class ImplicitIntentTools {

    @Inject
    AndroidVersionChecker androidVersionChecker;

    /**
     * Builds a plain-text ACTION_SEND with store links for both platforms, which lets the user
     * pick any app that accepts shared text.
     */
    public void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        String androidLink = context.getString(R.string.android_store_link) + context.getPackageName();
        String iosLink = context.getString(R.string.ios_store_link);

        String androidLinkText = "at " + androidLink + ".";
        String androidHtmlLink = "<a href=\"" + androidLink + "\">here</a>.";

        String iosLinkText = "at " + iosLink + ".";
        String iosHtmlLink = "<a href = \"" + iosLink + "\">here</a>.";

        intent.putExtra(Intent.EXTRA_TEXT, "I've been loving Trade Rumors for Android. " +
                "You should try it out! Get it " + androidLinkText +
                " You can also get it for iOS " + iosLinkText);

        // An HTML variant with anchor links is added only from Jelly Bean onwards; older receivers
        // get only the plain-text extra.
        if (androidVersionChecker.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.putExtra(Intent.EXTRA_HTML_TEXT, "I've been loving Trade Rumors for Android. " +
                    "You should try it out! Get it " + androidHtmlLink +
                    " You can also get it for iOS " + iosHtmlLink);
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, "Trade Rumors for Android");

        // Any exception from launching, such as no app handling ACTION_SEND, is printed and
        // swallowed, so the caller gets no signal that sharing did not start.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLinkClick(Context context, Bundle bundle, Intent intent, String url) {
        openLinkInApp(context, bundle, intent, url);
    }

    /**
     * The message body is the share-text resource, a blank line, then the article URL.
     */
    public void onSmsShare(final Context context, Tracker tracker, String articleUrl) {
        sendShareEvent(context, tracker, "SMS");

        final String messageBody = context.getString(R.string.share_article_body) + "\n\n" + articleUrl;

        // From KitKat onwards, the intent is aimed directly at the default SMS app's package.
        // Older versions open a generic sms: URI instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final String smsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, messageBody);

            // If no default SMS app is reported, nothing is launched; only the analytics event has
            // been sent.
            if (smsPackageName != null) {
                sendIntent.setPackage(smsPackageName);

                // For packages containing this substring, a warning dialog is shown first, and the
                // SMS intent starts only after OK is pressed.
                if (smsPackageName.contains("com.htc.sense")) {
                    new AlertDialog.Builder(context)
                            .setTitle("Warning for HTC users")
                            .setMessage(R.string.htc_sense_warning)
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startSmsIntent(context, sendIntent, true);
                                }
                            })
                            .create().show();
                } else {
                    startSmsIntent(context, sendIntent, true);
                }
            }
        } else {
            // Before KitKat, the body travels in the "sms_body" extra of an ACTION_VIEW on an
            // empty sms: URI.
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body", messageBody);
            startSmsIntent(context, smsIntent, true);
        }
    }

    /**
     * Sends an email with the article title as subject and an HTML body holding the share text,
     * the article URL and store links.
     */
    public void onEmailShare(Context context, Tracker tracker, String articleUrl, String articleTitle) {
        sendShareEvent(context, tracker, "Email");

        String appPromo = "Download the free Trade Rumors app for " +
                "<a href =\"" + context.getString(R.string.ios_store_link) + "\">iOS</a> or " +
                "<a href=\"" + context.getString(R.string.android_store_link) + context.getPackageName() + "\">Android</a>.";

        String messageBody = "<html>" + context.getResources().getString(R.string.share_article_body)
                + "<br/><br/>" + articleUrl + "<br/><br/>" + appPromo + "</html>";

        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, articleTitle);
        // Html.fromHtml turns the markup into styled text, so the anchor links survive in apps
        // that accept it.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(messageBody));
        context.startActivity(Intent.createChooser(emailIntent,
                context.getResources().getString(R.string.email_chooser_title)));
    }

    /**
     * context must be an Activity for the native dialog path, and imageUrl must be non-null. An
     * empty imageUrl just omits the picture.
     */
    public void onFacebookShare(Context context, Tracker tracker, UiLifecycleHelper uiLifecycleHelper, Bundle savedInstanceState, Intent intent, String articleUrl, String articleTitle, String articleBody, String imageUrl) {
        sendShareEvent(context, tracker, "Facebook");

        // Uses the Facebook app's share dialog when it can be shown. Otherwise it falls back to
        // the web share dialog inside WebViewActivity.
        if (FacebookDialog.canPresentShareDialog(context, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder((Activity) context)
                    .setApplicationName(context.getResources().getString(R.string.app_name))
                    .setLink(articleUrl)
                    .setName(articleTitle)
                    .setDescription(articleBody);

            if (!imageUrl.isEmpty()) {
                builder.setPicture(imageUrl);
            }

            FacebookDialog shareDialog = builder.build();
            // The presented call is handed to uiLifecycleHelper so its result can later be matched
            // to this dialog.
            uiLifecycleHelper.trackPendingDialogCall(shareDialog.present());
        } else {
            // The web dialog URL combines the app-id resource and the article URL, and redirects
            // to facebook.com after sharing.
            openLinkInApp(context, savedInstanceState, intent, "https://www.facebook.com/dialog/share?app_id="
                    + context.getResources().getString(R.string.facebook_app_id)
                    + "&href="
                    + articleUrl
                    + "&redirect_uri=https://www.facebook.com");
        }
    }

    public void onTwitterShare(Context context, Tracker tracker, String articleUrl, String articleTitle) {
        sendShareEvent(context, tracker, "Twitter");
        startActivityForUrl(context, "https://twitter.com/intent/tweet?text="
                + Uri.encode(context.getResources().getString(R.string.share_article_body)
                + " " + articleTitle + " " + articleUrl));
    }

    /**
     * Records one event with the sharing category and the platform name as action. Callers send it
     * before launching, so it is logged even if the launch fails.
     */
    private void sendShareEvent(Context context, Tracker tracker, String platform) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(context.getString(R.string.sharing_category))
                .setAction(platform)
                .build());
    }

    /**
     * Every caller passes true for exit_on_sent.
     */
    private void startSmsIntent(Context context, Intent sendIntent, boolean exitOnSent) {
        sendIntent.putExtra("exit_on_sent", exitOnSent);
        context.startActivity(sendIntent);
    }

    /**
     * savedInstanceState is forwarded under "bundle". The fromPush flag is copied from the
     * caller's intent, defaulting to false, so intent must be non-null.
     */
    private void openLinkInApp(Context context, Bundle savedInstanceState, Intent intent, String articleUrl) {
        Intent webViewIntent = new Intent(context, WebViewActivity.class);
        webViewIntent.putExtra("URL", articleUrl);
        webViewIntent.putExtra("bundle", savedInstanceState);
        webViewIntent.putExtra("fromPush", intent.getBooleanExtra("fromPush", false));
        context.startActivity(webViewIntent);
    }

    /**
     * Opens urlString with whatever app handles ACTION_VIEW for it; with no handler, startActivity
     * throws.
     */
    private void startActivityForUrl(Context context, String urlString) {
        Uri url = Uri.parse(urlString);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(url);
        context.startActivity(intent);
    }

}
