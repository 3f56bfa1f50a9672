package com.renveno.bookmark.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app's version and the device's identifiers, as the request headers and parameters send them.
 */
public class Helper {

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The device's serial number, or "" where it can't be read.
     */
    @SuppressWarnings("deprecation")
    public static String get_phone_sn() {
        String serial = Build.SERIAL;
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }

    /**
     * Apps can't read the IMEI from Android 10 on, so there is none to send.
     */
    public static String getIMEI() {
        return "";
    }
}
