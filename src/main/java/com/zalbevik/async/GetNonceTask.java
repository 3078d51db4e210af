/*
 * First step of registration: fetches a nonce from the server, then hands it with the user's
 * details to RegisterTask. The loading dialog opened here is passed on to RegisterTask, which
 * dismisses it, so one dialog spans both requests.
 */
package com.zalbevik.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalbevik.R;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.NetworkClient;
import com.zalbevik.network.model.Nonce;
import com.zalbevik.utils.DialogUtil;
import com.zalbevik.utils.Preferences;

import java.io.IOException;

import retrofit2.Response;

public class GetNonceTask extends AsyncTask<Void, Void, Response<Nonce>> {
   public static final String TAG = GetNonceTask.class.getSimpleName();

   private String email;
   private String displayName;
   private String password;
   private Context context;
   private Runnable successAction;
   private MaterialDialog dialog;
   private Preferences prefs;

   public GetNonceTask(String email, String displayName, String password, Context context, Preferences prefs,
                       Runnable successAction) {
      this.email = email;
      this.displayName = displayName;
      this.password = password;
      this.context = context;
      this.prefs = prefs;
      this.successAction = successAction;
   }

   @Override
   protected Response<Nonce> doInBackground(Void... voids) {
      NetworkClient networkClient = GraphHolder.getInstance().get(NetworkClient.class);
      try {
         // An IOException becomes a null result, which onPostExecute treats as failure.
         return networkClient.getNonce();
      } catch (IOException e) {
         return null;
      }
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      dialog = DialogUtil.showLoadingDialog(context, R.string.registering);
      Log.d(TAG, "getting nonce");
   }

   @Override
   protected void onPostExecute(Response<Nonce> nonce) {
      super.onPostExecute(nonce);
      if (nonce != null && nonce.isSuccessful()) {
         // The dialog is not dismissed on this path; RegisterTask closes it when registration
         // ends.
         new RegisterTask(email, displayName, password, nonce.body(), prefs, context, successAction, dialog).execute();
         // Runs right after the RegisterTask starts, before its result is known.
         prefs.setLoginTime();
      } else {
         Log.d(TAG, "Failed to get a nonce.");
         // A null or unsuccessful response closes the dialog and shows the generic error.
         dialog.dismiss();
         DialogUtil.showNotificationDialog(context, context.getString(R.string.generic_error));
      }
   }
}
