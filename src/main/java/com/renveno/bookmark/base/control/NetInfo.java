package com.renveno.bookmark.base.control;

import android.net.NetworkInfo;

/**
 * Function: 网络信息
 */

public class NetInfo {

    /**
     * Snapshot of one connectivity change: the previous type, the current type and, when
     * available, the matching NetworkInfo.
     */
    public NetType preType;
    public NetType currTye;
    public NetworkInfo neworkInfo;

    public NetInfo(NetType prePype, NetType currTye, NetworkInfo neworkInfo) {
        this.preType = prePype;
        this.currTye = currTye;
        this.neworkInfo = neworkInfo;
    }

    public enum NetType {
        NONE, WIFI, MOBILE
    }
}
