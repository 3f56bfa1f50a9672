/*
 * Top-level network-state helpers, exposed to Java under the NetWorkControllerKt class name.
 */
@file:JvmName("NetWorkControllerKt")

package com.renveno.bookmark.base.control

import android.content.Context
import android.net.ConnectivityManager

fun networkController () = NetWorkController.instance

/**
 * True only when going from no network to some network: NONE to WIFI gives true, while any type to
 * NONE, or null, gives false.
 */
fun NetInfo?.netChangeToAvailable() = this != null && preType == NetInfo.NetType.NONE && currType != NetInfo.NetType.NONE

fun Context.isNetworkConnected(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    val networkInfo = cm?.activeNetworkInfo
    return networkInfo != null && networkInfo.isConnected
}
