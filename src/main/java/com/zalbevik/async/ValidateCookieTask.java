/*
 * Checks a stored session cookie with the server on a background thread and returns whether it is
 * still valid. No onPostExecute is defined here, so the Boolean is the task's only result.
 */
package com.zalbevik.async;

import android.os.AsyncTask;
import android.util.Log;

import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.NetworkClient;
import com.zalbevik.network.model.ValidateCookieResult;
import com.zalbevik.utils.Preferences;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

public class ValidateCookieTask extends AsyncTask<Void, Void, Boolean> {
   public static final String TAG = ValidateCookieTask.class.getSimpleName();

   String mCookie;
   Preferences mPreferences;

   public ValidateCookieTask(String cookie, Preferences preferences) {
      mCookie = cookie;
      mPreferences = preferences;
   }

   @Override
   protected Boolean doInBackground(Void... voids) {
      // A null or empty cookie is treated as invalid without any request.
      if (StringUtils.isEmpty(mCookie)) {
         return false;
      }

      NetworkClient networkClient = GraphHolder.getInstance().get(NetworkClient.class);

      try {
         Response<ValidateCookieResult> result =  networkClient.validateCookie(mCookie);
         // Any sign that the server rejected the cookie logs the user out; an IOException, handled
         // below, returns false but keeps the session.
         if (result == null || !result.isSuccessful() || result.body() == null || !result.body().isValid()) {
            mPreferences.logout();
            return false;
         }

         return true;
      } catch (IOException e) {
         Log.e(TAG, "Failed to validate cookie", e);
         return false;
      }
   }

}
