/*
 * Carries one connectivity snapshot: the connection type seen before, the type seen now, and the
 * platform NetworkInfo behind it.
 */
package com.renveno.bookmark.base.control;

import android.net.NetworkInfo;

/**
 * Function: 网络信息
 */

public class NetInfo {

    public NetType preType;
    public NetType currType;
    public NetworkInfo networkInfo;

    public NetInfo(NetType preType, NetType currType, NetworkInfo networkInfo) {
        this.preType = preType;
        this.currType = currType;
        this.networkInfo = networkInfo;
    }

    public enum NetType {
        NONE, WIFI, MOBILE
    }
}
