package com.renveno.bookmark.web

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The app's WebViewClient: renveno:// links go to handLink, http(s) ones load in the view, and a
 * failed main page reaches handleLoadError.
 */
open class MelkorWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return handleUrlLoading(view, url ?: "")
    }

    open fun handleUrlLoading(view: WebView?, url: String): Boolean {
        if (url.startsWith("renveno://")) {
            return view?.context?.handLink(url) ?: true
        }
        return false
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        if (request?.isForMainFrame != false) {
            handleLoadError()
        }
    }

    open fun handleLoadError() {
    }
}
