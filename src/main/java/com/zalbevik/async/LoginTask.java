/*
 * Logs a user in with a username and password using the BaseRestAsyncTask flow. A loading dialog
 * is shown before the request and closed in onFinished whatever the outcome. An unsuccessful HTTP
 * response, or a successful one carrying an error text, shows a message and logs a failed login.
 * Otherwise the returned cookie and user details are saved and the success action is run.
 */
package com.zalbevik.async;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalbevik.MyApplication;
import com.zalbevik.R;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.NetworkClient;
import com.zalbevik.network.model.LoginResult;
import com.zalbevik.utils.DialogUtil;
import com.zalbevik.utils.Preferences;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class LoginTask extends BaseRestAsyncTask<Void, LoginResult> {
   public static final String TAG = LoginTask.class.getSimpleName();

   private String username;
   private String password;
   private Context context;
   private MaterialDialog progressDialog;
   private Preferences prefs;
   private Runnable successAction;

   public LoginTask(Context context, Preferences prefs, String username, String password, Runnable successAction) {
      this.context = context;
      this.prefs = prefs;
      this.username = username;
      this.password = password;
      this.successAction = successAction;
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      progressDialog = DialogUtil.showLoadingDialog(context, R.string.logging_in);
   }

   @Override
   protected void onFailure(ResponseBody errorBody) {
      super.onFailure(errorBody);
      Log.d(TAG, "Failed to log in");
      DialogUtil.showNotificationDialog(context,context.getString(R.string.login_failed_dialog_title));
      MyApplication.getAnalytics().logLoginEvent(false);
   }

   @Override
   protected void onSuccess(LoginResult loginResult) {
      super.onSuccess(loginResult);
      // The server can answer successfully yet report an error in the body; TextUtils.isEmpty
      // treats null and "" as no error.
      if (!TextUtils.isEmpty(loginResult.getError())) {
         DialogUtil.showNotificationDialog(context, loginResult.getError());
         MyApplication.getAnalytics().logLoginEvent(false);
         return;
      }

      // Credentials are stored before the success action is posted, so the action sees them.
      prefs.setAuthToken(loginResult.getCookie());
      prefs.setPassword(password);
      prefs.setEmail(loginResult.getUser().getEmail());
      prefs.setUsername(loginResult.getUser().getUsername());
      // This runs on the UI thread, so the Handler is bound to the main looper; posting defers the
      // action until after the toast and analytics below.
      new Handler().post(successAction);
      DialogUtil.showLoggedInToast(context, loginResult.getUser().getUsername());
      MyApplication.getAnalytics().logLoginEvent(true);
   }

   @Override
   protected void onFinished() {
      super.onFinished();
      progressDialog.dismiss();
   }

   @Override
   protected Response<LoginResult> doWork(Void... voids) throws Exception {
      NetworkClient networkClient = GraphHolder.getInstance().get(NetworkClient.class);
      return networkClient.loginUser(username, password);
   }
}
