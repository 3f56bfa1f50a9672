/*
 * Writes error messages to Log.e under the fixed tag "android-crop", with or without a throwable.
 */
package com.renveno.bookmark.base.album.mulcrop;

import android.util.Log;

public class MulLog {
    private static final String TAG = "android-crop";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable th) {
        Log.e(TAG, msg, th);
    }
}
