/*
 * Callback contract for forwarding an activity's onActivityResult and onNewIntent events to
 * listeners.
 */
package com.renveno.bookmark.rx.listener;

import android.content.Intent;

/**
 * 生命周期接口
 */
public interface TdLifecycleListener {
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onNewIntent(Intent intent);
}
