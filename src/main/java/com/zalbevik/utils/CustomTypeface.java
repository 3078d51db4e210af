/*
 * Maps numeric ids to bundled raw font resources and loads each one as a Typeface, caching it by
 * resource id so later calls reuse it. Loading copies the raw bytes to a temporary file in the app
 * cache dir, builds the Typeface from that file and then deletes the file.
 */
package com.zalbevik.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseArray;

import com.zalbevik.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public enum CustomTypeface {
    THE_MIX_EXTRA_BOLD_CAPS(1, R.raw.themix_xbd_cp),
    SOURCE_SANS_PRO_BLACK(2, R.raw.sourcesanspro_black),
    SOURCE_SANS_PRO_LIGHT(3, R.raw.sourcesanspro_light),
    SOURCE_SANS_PRO_LIGHT_ITALIC(4, R.raw.sourcesanspro_light_italic),
    SOURCE_SANS_PRO(5, R.raw.sourcesanspro_regular),
    SOURCE_SANS_PRO_ITALIC(6, R.raw.sourcesanspro_italic);

    private int resourceId;
    private int value;
    /**
     * Shared by every constant and keyed by resource id, not by value.
     */
    private final static SparseArray<Typeface> sTypefaces = new SparseArray<Typeface>();
    private static final String TAG = CustomTypeface.class.getSimpleName();

    private CustomTypeface(int value, int resourceId) {
        this.value = value;
        this.resourceId = resourceId;
    }

    public int getValue() {
        return value;
    }

    public int getResource() {
        return resourceId;
    }

    /**
     * Returns the cached Typeface if present. A missing resource becomes a RuntimeException, and a
     * read or write failure returns null without caching anything.
     */
    public Typeface getTypeface(Context context) {
        if (sTypefaces.indexOfKey(resourceId) >= 0) {
            return sTypefaces.get(resourceId);
        }

        InputStream inputStream;

        try {
            inputStream = context.getResources().openRawResource(resourceId);
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Could not find font in resources.");
            throw new RuntimeException(e);
        }

        String outPath = context.getCacheDir() + "/tmp" + System.currentTimeMillis() + ".raw";

        try {
            // The buffer is sized from available(), and the loop copies until read returns zero or
            // -1.
            byte[] buffer = new byte[inputStream.available()];
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outPath));

            int l = 0;
            while ((l = inputStream.read(buffer)) > 0) {
                bos.write(buffer, 0, l);
            }

            bos.close();

            // The Typeface is created from the file before the file is deleted, and it is cached
            // so the file is not needed again.
            Typeface tf = Typeface.createFromFile(outPath);
            // Cache the loaded Typeface
            sTypefaces.append(resourceId, tf);

            // Delete font file
            File tmp = new File(outPath);
            tmp.delete();

            Log.d(TAG, "Successfully loaded font.");

            return tf;
        } catch (IOException e) {
            Log.e(TAG, "Error reading font.");
        }

        return null;
    }

    /**
     * Searches all constants in order by value. For example, 5 gives SOURCE_SANS_PRO, and an
     * unknown value gives null.
     */
    public static CustomTypeface getCustomTypeface(int value) {
        CustomTypeface[] customTypefaces = values();
        for (CustomTypeface customTypeface : customTypefaces) {
            if (customTypeface.getValue() == value) {
                return customTypeface;
            }
        }

        return null;
    }
}
