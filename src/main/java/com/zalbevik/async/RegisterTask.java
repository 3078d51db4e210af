/*
 * Second step of registration, started by GetNonceTask with the fetched nonce and that task's
 * still-open loading dialog. It sends the display name, email, password and nonce, closes the
 * dialog first, then handles one of four outcomes: no response, an unsuccessful HTTP code, a body
 * carrying an error, or success. Every outcome logs a sign-up event. Only success stores the
 * email, the display name as username and the password, and runs the success action.
 */
package com.zalbevik.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalbevik.MyApplication;
import com.zalbevik.R;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.NetworkClient;
import com.zalbevik.network.model.Nonce;
import com.zalbevik.network.model.RegisterResult;
import com.zalbevik.utils.DialogUtil;
import com.zalbevik.utils.Preferences;

import java.io.IOException;

import retrofit2.Response;

public class RegisterTask extends AsyncTask<Void, Void, Response<RegisterResult>> {
   public static final String TAG = RegisterTask.class.getSimpleName();

   private String email;
   private String displayName;
   private String password;
   private Nonce nonce;
   private Context context;
   private Runnable successAction;
   private MaterialDialog dialog;
   private Preferences prefs;

   public RegisterTask(String email, String displayName, String password, Nonce nonce, Preferences prefs,
                       Context context, Runnable successAction, MaterialDialog dialog) {
      this.email = email;
      this.displayName = displayName;
      this.password = password;
      this.nonce = nonce;
      this.prefs = prefs;
      this.context = context;
      this.successAction = successAction;
      this.dialog = dialog;
   }

   @Override
   protected Response<RegisterResult> doInBackground(Void... voids) {
      NetworkClient networkClient = GraphHolder.getInstance().get(NetworkClient.class);
      try {
         return networkClient.registerUser(displayName, email, password, nonce.getNonce(), displayName);
      } catch (IOException e) {
         // An IOException becomes null, which is handled as the first failure case.
         return null;
      }
   }

   @Override
   protected void onPostExecute(Response<RegisterResult> registerResult) {
      super.onPostExecute(registerResult);
      dialog.dismiss();
      if (registerResult == null) {
         Log.d(TAG, "Failed to register. Result was null.");
         DialogUtil.showNotificationDialog(context, context.getString(R.string.generic_error));
         MyApplication.getAnalytics().logSignupEvent(false);
      } else if (!registerResult.isSuccessful()) {
         Log.d(TAG, "Failed to register. HTTP code: " + registerResult.code());
         MyApplication.getAnalytics().logSignupEvent(false);
      } else if (registerResult.body().hasError()) {
         DialogUtil.showNotificationDialog(context, registerResult.body().getError());
         MyApplication.getAnalytics().logSignupEvent(false);
      } else {
         MyApplication.getAnalytics().logSignupEvent(true);
         prefs.setEmail(email);
         prefs.setUsername(displayName);
         prefs.setPassword(password);
         // Posted after the preferences are saved, so the action sees the new account; it runs
         // after this method returns.
         new Handler().post(successAction);
         DialogUtil.showLoggedInDialog(context);
      }
   }
}
