/*
 * Holds one shared UserInfo. resetUser drops it, and the next getSharedUser call creates a fresh
 * empty one.
 */
package com.renveno.bookmark.ui.user;

import com.renveno.bookmark.net.response.UserInfo;

public class MeiUser {
    private static UserInfo INSTANCE = new UserInfo();
    private static final long OWN_INFO_DURATION = 1000 * 30;

    public MeiUser() {
    }

    public static UserInfo getSharedUser() {
        if (INSTANCE == null) {
            INSTANCE = new UserInfo();
        }
        return INSTANCE;
    }

    public static void resetUser(){
        INSTANCE=null;
    }

}
