/*
 * Routes custom-scheme links from web content: handLink sends share links to shareFromWeb only
 * when the context is a FragmentActivity, and intentToSystem opens an extracted target through an
 * ACTION_VIEW intent; both catch and print exceptions instead of throwing.
 */
package com.renveno.bookmark.web

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.renveno.bookmark.base.util.MeiUtil

/**
 * Handles an renveno:// link; the link always counts as handled.
 */
fun Context.handLink(url: String): Boolean {
    try {
        // Regex.matches needs the whole url to fit the pattern, so a url that only starts with the
        // share prefix is not sent on.
        if (Regex("renveno://share_from_web/(.*)").matches(url) && this is FragmentActivity) {
            shareFromWeb(url)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return true
}

private fun Context.intentToSystem(url: String) {
    try {
        var wapUrl = MeiUtil.getOneID(url, "renveno://open_system_net_client/(.*)")
        if (wapUrl == null) {
            wapUrl = ""
        }
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val uri = Uri.parse(wapUrl)
        intent.data = uri
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun FragmentActivity.shareFromWeb(url: String) {
}
