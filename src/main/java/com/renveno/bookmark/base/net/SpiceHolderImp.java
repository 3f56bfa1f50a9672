/*
 * Builds a RetrofitClient for VilyaClient from this instance's own RxRetrofitManager, with logging
 * turned off, and recycles that manager when asked. Both methods log failures instead of throwing.
 */
package com.renveno.bookmark.base.net;

import com.renveno.bookmark.base.retrofit.RetrofitClient;
import com.renveno.rx.RxRetrofitManager;

public class SpiceHolderImp implements SpiceHolder {

    private RxRetrofitManager retrofitManager = new RxRetrofitManager();

    @Override
    public RetrofitClient getVilyaSpiceMgr() {
        // Stays null if building the client throws, so callers must check for null before using
        // the result.
        RetrofitClient retrofitClient = null;
        try {
            retrofitClient = retrofitManager.getRetrofitClient(VilyaClient.class)
                    .setLogVisible(false)
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retrofitClient;
    }


    @Override
    public void recycleManager() {
        try {
            retrofitManager.recycleManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
