/*
 * Lazily creates one shared Gson for the app's JSON. Snake_case keys map to camelCase fields, Date
 * values are read by a custom deserializer, and SafeTypeAdapterFactory is registered.
 */
package com.zalbevik.utils;

import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GsonUtils {

    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static Gson mGson;
    private static final SafeTypeAdapterFactory SAFE_TYPE_ADAPTER_FACTORY =
            new SafeTypeAdapterFactory();

    /**
     * The first call builds the instance; later calls return the same one.
     */
    public static Gson getGson() {
        if (mGson == null) {
            DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
            // For example, a field named createdAt is read from the key created_at.
            mGson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .registerTypeAdapter(Date.class, new ZalbeVikDateDeserializer())
                    .registerTypeAdapterFactory(SAFE_TYPE_ADAPTER_FACTORY).create();
        }
        return mGson;
    }

    // Dates are parsed in Chicago's time zone rather than the user's default time zone.
    private static class ZalbeVikDateDeserializer implements JsonDeserializer<Date> {
        private final String TAG = ZalbeVikDateDeserializer.class.getSimpleName();
        private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

        @Override
        public Date deserialize(JsonElement jsonElement, Type typeOF,
                JsonDeserializationContext context) throws JsonParseException {
            String date = jsonElement.getAsString();

            // A new formatter per call avoids sharing a SimpleDateFormat, which is not
            // thread-safe, across parses.
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
            formatter.setTimeZone(TimeZone.getTimeZone("America/Chicago"));

            try {
                // Strings follow yyyy-MM-dd HH:mm:ss and are read as Chicago local time, so noon
                // in winter (UTC−6) becomes 18:00 UTC.
                return formatter.parse(date);
            } catch (ParseException e) {
                Log.e(TAG, e.toString());
                // An unparseable string yields a null Date instead of failing the whole document.
                return null;
            }
        }
    }

}
