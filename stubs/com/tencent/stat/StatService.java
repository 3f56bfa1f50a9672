/*
 * Stand-in for the Tencent MTA analytics SDK (com.tencent.stat), which no registry here serves:
 * the calls the app makes are accepted and nothing is reported anywhere.
 */
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

public class StatService {

    public static void registerActivityLifecycleCallbacks(Application application) {
    }

    public static void reportAccount(Context context, StatAccount account) {
    }
}
