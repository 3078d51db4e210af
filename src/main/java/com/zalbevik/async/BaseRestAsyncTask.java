package com.zalbevik.async;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * This is a base class for all tasks which make network calls via Retrofit
 *
 * @param <Params>
 * @param <ResultType>
 */
public abstract class BaseRestAsyncTask<Params, ResultType> extends AsyncTask<Params, Void, Response<ResultType>> {

   /**
    * Runs {@link BaseRestAsyncTask#doWork(Object[])}.
    * This prevents the error where an {@link Exception} is thrown but not handled outside of the {@link AsyncTask}.
    * Catches the error and posts it to the main thread with a default implementation of {@link BaseRestAsyncTask#onException(Exception)}
    * Possible call back subclass will then add some error handling
    */
   @Override
   protected final Response<ResultType> doInBackground(Params... params) {
      try {
         return doWork(params);
      } catch (final Exception e) {

         /*
         Report exception on UI thread
          */
         Handler mainHandler = new Handler(Looper.getMainLooper());
         mainHandler.post(new Runnable() {
            @Override
            public void run() {
               onException(e);
            }
         });
      }

      return null;
   }

   @Override
   protected void onPostExecute(Response<ResultType> result) {
      if (result != null) {
         if (!result.isSuccessful()) {
            onFailure(result.errorBody());
         } else {
            onSuccess(result.body());
         }
      }
      onFinished();
   }

   /**
    * This is the equivalent of {@link AsyncTask#doInBackground(Object[])}
    * except that it is called by the implementation of {@link BaseRestAsyncTask#doInBackground(Object[])}
    * The purpose of this extra layer is to provide a safe place to run code without worrying about unhandled exceptions
    * Use this the same way as the normal {@link AsyncTask#doInBackground(Object[])}
    */
   protected abstract Response<ResultType> doWork(Params... params) throws Exception;

   /**
    * Called if {@link BaseRestAsyncTask#doWork(Object[])} throws an exception
    */
   protected void onException(Exception exception) { }

   /**
    * Called if {@link BaseRestAsyncTask#doWork(Object[])} returns an unsuccessful {@link Response}
    */
   protected void onFailure(ResponseBody errorBody) { }

   /**
    * Called if {@link BaseRestAsyncTask#doWork(Object[])} returns a successful {@link Response}
    */
   protected void onSuccess(ResultType result) { }

   /**
    * Called regardless of the {@link Response} state or any exception thrown.
    * Use this for any shared clean up that should be completed by all children.
    */
   protected void onFinished() { }
}
