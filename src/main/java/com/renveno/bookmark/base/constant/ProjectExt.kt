/*
 * Holds client identification strings and Base64 helpers; the full user agent joins the app
 * version and device fields and is stored encoded.
 */
package com.renveno.bookmark.base.constant

import android.os.Build
import android.util.Base64
import com.renveno.bookmark.base.util.Helper
import com.renveno.bookmark.ui.application.App

val CLIENT_TYPE = "android"
val WEBVIEWUserAgent = """ dtx_1.0.1"""
/**
 * Initialized along with this file's class, so the app instance must already exist then; NO_WRAP
 * keeps the encoded value on one line.
 */
@Suppress("PropertyName")
val FullUserAgent = "%s/%s(%s;%s;%s;%s)".format(
    "renveno",
    Helper.getAppVersion(App.getInstance()),
    Build.MANUFACTURER,
    Build.BRAND,
    Build.MODEL,
    Build.VERSION.RELEASE
).base64EncoderData()

fun String.base64EncoderData(): String = Base64.encodeToString(this.toByteArray(), Base64.NO_WRAP)
fun String.base64DecoderData(): ByteArray = Base64.decode(this, Base64.NO_WRAP)
