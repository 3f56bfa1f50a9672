/*
 * TextUtils.isEmpty counts both null and zero-length text as empty.
 */
package com.renveno.bookmark.base.util;

import android.text.TextUtils;

public class EmptyChecker {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }
}
