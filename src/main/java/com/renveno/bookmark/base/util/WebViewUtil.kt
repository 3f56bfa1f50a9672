/*
 * Extension functions that set up a WebView: one enables JavaScript, pins text zoom, applies the
 * shared full user agent and allows mixed content from Lollipop on; the other attaches a default
 * WebChromeClient, printing any exception instead of rethrowing.
 */
package com.renveno.bookmark.base.util

import android.annotation.SuppressLint
import android.os.Build
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import com.renveno.bookmark.base.constant.FullUserAgent

/**
 * 功能: 处理WebView的初始化设置
 */

// WebView初始化设置
@SuppressLint("SetJavaScriptEnabled")
fun WebView.initWebViewSetting (){
  this.settings.apply {
    javaScriptEnabled = true
    // A fixed zoom of 100 keeps page text from following the system font scale.
    textZoom = 100
    userAgentString = FullUserAgent
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE  // 兼容模式允许http https混合
    }
  }
}

/**
 * 设置WebChromeClient
 */
fun WebView.setWebChromeClient() {
  try {
    this.webChromeClient  = WebChromeClient()
  } catch (e: java.lang.Exception) {
    e.printStackTrace()
  }
}
