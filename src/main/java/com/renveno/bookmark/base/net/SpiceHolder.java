/*
 * Hands out a RetrofitClient and releases the manager behind it.
 */
package com.renveno.bookmark.base.net;

import com.renveno.bookmark.base.retrofit.RetrofitClient;

public interface SpiceHolder {
    RetrofitClient getVilyaSpiceMgr();

    void recycleManager();
}
