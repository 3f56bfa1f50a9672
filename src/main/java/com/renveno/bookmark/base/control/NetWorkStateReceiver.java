/*
 * Listens for connectivity broadcasts and reduces each one to a NetInfo handed to the callback.
 * register builds a receiver and subscribes it to CONNECTIVITY_ACTION, and unregister removes it.
 * Each onReceive ranks WIFI above MOBILE above NONE. It uses a per-type lookup below Lollipop and
 * a scan of all networks from Lollipop on. The receiver remembers the type it last reported and
 * passes it as preType on the next event, so one receiver instance must live across events for the
 * previous type to be meaningful.
 */
package com.renveno.bookmark.base.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.renveno.bookmark.base.net.Callback;

/**
 * Function: 网络变化监听
 */

public class NetWorkStateReceiver extends BroadcastReceiver {
    /**
     * Starts as MOBILE, so the first event always reports MOBILE as the previous type, whatever
     * the real earlier state was.
     */
    private NetInfo.NetType preType = NetInfo.NetType.MOBILE;
    private Callback<NetInfo> callback;

    public NetWorkStateReceiver(Callback<NetInfo> callback) {
        this.callback = callback;
    }

    @Deprecated
    public static NetWorkStateReceiver register(Context context, Callback<NetInfo> callback) {
        NetWorkStateReceiver netWorkStateReceiver = new NetWorkStateReceiver(callback);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netWorkStateReceiver, filter);
        return netWorkStateReceiver;
    }

    @Deprecated
    public static void unregister(Context context, NetWorkStateReceiver netWorkStateReceiver) {
        // unregisterReceiver throws when the receiver is not registered; catching it means a
        // second unregister only logs a stack trace.
        try {
            context.unregisterReceiver(netWorkStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetInfo netInfo;
        // Below API 21 the legacy per-type getNetworkInfo(int) is used; from 21 on, the code
        // enumerates Network objects instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                netInfo = new NetInfo(preType, NetInfo.NetType.NONE, null);
            } else {
                NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // WIFI is checked before MOBILE, so when both report connected the result is WIFI
                // with the WIFI NetworkInfo.
                if (wifiInfo != null && wifiInfo.isConnected()) {
                    netInfo = new NetInfo(preType, NetInfo.NetType.WIFI, wifiInfo);
                } else if (mobileInfo != null && mobileInfo.isConnected()) {
                    netInfo = new NetInfo(preType, NetInfo.NetType.MOBILE, mobileInfo);
                } else {
                    netInfo = new NetInfo(preType, NetInfo.NetType.NONE, null);
                }
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                netInfo = new NetInfo(preType, NetInfo.NetType.NONE, null);
            } else {
                Network[] networks = connectivityManager.getAllNetworks();
                NetworkInfo mobileInfo = null;
                NetworkInfo wifiInfo = null;
                // Networks are matched by their type name string; if two networks share a name,
                // the later one in the array overwrites the earlier.
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                    if (networkInfo != null && TextUtils.equals(networkInfo.getTypeName(), "MOBILE")) {
                        mobileInfo = networkInfo;
                    } else if (networkInfo != null && TextUtils.equals(networkInfo.getTypeName(), "WIFI")) {
                        wifiInfo = networkInfo;
                    }
                }
                // Same ranking as the older branch: any WIFI entry found wins, then MOBILE, else
                // NONE with a null NetworkInfo.
                if (wifiInfo != null) {
                    netInfo = new NetInfo(preType, NetInfo.NetType.WIFI, wifiInfo);
                } else if (mobileInfo != null) {
                    netInfo = new NetInfo(preType, NetInfo.NetType.MOBILE, mobileInfo);
                } else {
                    netInfo = new NetInfo(preType, NetInfo.NetType.NONE, null);
                }
            }
        }
        // preType advances only when a callback exists, so with a null callback it stays MOBILE
        // forever.
        if (callback != null) {
            // Updated before the callback runs, so the next event sees this type even if the
            // callback throws. Example: a WIFI event followed by a drop reports preType WIFI and
            // currType NONE.
            preType = netInfo.currType;
            callback.onCallback(netInfo);
        }
    }
}
