package com.renveno.bookmark.base.constant;

import android.content.Context;

/**
 * The app's package-scoped names: the broadcast actions of the session and the external-storage
 * folder of the app's files.
 */
public class CommonConstant {

    private static String PACKAGE_NAME = "com.renveno.bookmark";

    public static void initPACKAGE_NAME(Context context) {
        PACKAGE_NAME = context.getPackageName();
    }

    public static String getSD_PATH() {
        return android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
    }

    public static class Action {

        public static String LOGIN() {
            return PACKAGE_NAME + ".action.LOGIN";
        }

        public static String LOGOUT() {
            return PACKAGE_NAME + ".action.LOGOUT";
        }

        public static String SESSION_EXPIRED() {
            return PACKAGE_NAME + ".action.SESSION_EXPIRED";
        }
    }
}
