package com.renveno.bookmark.base.util;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * The application context, for code that has no other.
 */
public class Cxt {

    private static Context context;

    public static void set(Context application) {
        context = application;
    }

    public static Context get() {
        return context;
    }

    public static String getStr(@StringRes int id) {
        return context.getString(id);
    }
}
