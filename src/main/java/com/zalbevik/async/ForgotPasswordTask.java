/*
 * Requests a password reset for one email address using the BaseRestAsyncTask flow. A loading
 * dialog opens before the request, and afterwards the server's message or error is shown in a
 * dialog. onFinished closes the loading dialog in every case. If the request throws, no message is
 * shown and the dialog is only closed.
 */
package com.zalbevik.async;

import android.content.Context;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalbevik.R;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.NetworkClient;
import com.zalbevik.network.model.RetrievePasswordResult;
import com.zalbevik.utils.DialogUtil;
import com.zalbevik.utils.GsonUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ForgotPasswordTask extends BaseRestAsyncTask<Void, RetrievePasswordResult> {
   public static final String TAG = ForgotPasswordTask.class.getSimpleName();
   private String email;
   private Context context;
   private MaterialDialog progressDialog;

   public ForgotPasswordTask(String email, Context context) {
      this.email = email;
      this.context = context;
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      // Set here on the UI thread before doWork runs, so onFinished always has a dialog to
      // dismiss.
      progressDialog = DialogUtil.showLoadingDialog(context, R.string.requesting_password);
   }

   @Override
   protected void onFailure(ResponseBody errorBody) {
      super.onFailure(errorBody);
      Log.d(TAG, "Failed to retrieve password");
      try {
         // The error body is parsed as a RetrievePasswordResult and its error text is shown; if
         // reading the body fails, the error is only logged.
         DialogUtil.showNotificationDialog(context,
               GsonUtils.getGson().fromJson(errorBody.string(), RetrievePasswordResult.class).getError());
      } catch (IOException e) {
         Log.e(TAG, "Failed to read the error", e);
      }
   }

   @Override
   protected void onSuccess(RetrievePasswordResult result) {
      super.onSuccess(result);
      MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
      dialogBuilder.title(R.string.password_requested);
      dialogBuilder.content(result.getMsg());
      dialogBuilder.positiveText(R.string.ok);

      dialogBuilder.show();
   }

   @Override
   protected void onFinished() {
      super.onFinished();
      progressDialog.dismiss();
   }

   @Override
   protected Response<RetrievePasswordResult> doWork(Void... voids) throws Exception {
      NetworkClient networkClient = GraphHolder.getInstance().get(NetworkClient.class);
      return networkClient.retrievePassword(email);
   }
}
