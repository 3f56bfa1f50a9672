/*
 * Stand-in for the Tencent MTA analytics SDK (com.tencent.stat): no remote configuration can be
 * had, so every custom property answers the caller's default.
 */
package com.tencent.stat;

public class StatConfig {

    public static String getCustomProperty(String key, String defaultValue) {
        return defaultValue;
    }
}
