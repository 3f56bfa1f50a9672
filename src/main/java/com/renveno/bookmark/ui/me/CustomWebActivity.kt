/*
 * Shows one web page in a WebView, taking its address and title from the intent extras
 * custom_web_url and custom_web_title. onCreate reads the extras before calling initWeb, because
 * initWeb loads the url field. Both the first load and the retry button pass the url through
 * MeiUtil.appendGeneralUrl. The lazily built MelkorWebViewClient subclass keeps network links
 * inside this view. It shows net_error_layout on a load error, and hides it while showing a
 * loading indicator whenever a page starts.
 */
package com.renveno.bookmark.ui.me

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.renveno.bookmark.BuildConfig
import com.renveno.bookmark.R
import com.renveno.bookmark.base.constant.WEBVIEWUserAgent
import com.renveno.bookmark.base.util.MeiUtil
import com.renveno.bookmark.rx.CustomBarActivity
import com.renveno.bookmark.web.MelkorWebViewClient
import kotlinx.android.synthetic.main.activity_custom_web.*

/**
 * 自定义WebActivity
 */
class CustomWebActivity : CustomBarActivity() {

    private var url = ""
    private var webTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_web)
        // A missing extra becomes an empty string, so url and webTitle are never null.
        url = intent.getStringExtra("custom_web_url") ?: ""
        webTitle = intent.getStringExtra("custom_web_title") ?: ""
        center_title.text = webTitle

        initWeb()

        arrow_back.setOnClickListener { finish() }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb() {
        web_view.webChromeClient = WebChromeClient()

        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)

        web_view.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            useWideViewPort = true
            loadWithOverviewMode = true
            domStorageEnabled = true
        }.also {
            // Appends the app's marker and the screen's pixel width*height to the default agent;
            // for example, a 1080 by 2340 screen adds screen-size:1080*2340.
            it.userAgentString = "${it.userAgentString}${WEBVIEWUserAgent} screen-size:${resources.displayMetrics.widthPixels}*${resources.displayMetrics.heightPixels}"
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                it.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

            it.blockNetworkImage = false
        }

        net_error_layout.setOnBtnClick {
            web_view.loadUrl(MeiUtil.appendGeneralUrl(url))
        }

        // The client is set before loadUrl so that the first page already goes through it.
        web_view.webViewClient = mMeiWebClient
        web_view.loadUrl(MeiUtil.appendGeneralUrl(url))
    }

    private val mMeiWebClient: MelkorWebViewClient by lazy {
        object : MelkorWebViewClient() {

            /**
             * Only URLs that URLUtil.isNetworkUrl accepts (http and https) are loaded into this
             * same view and answered with true. Any other scheme returns false.
             */
            override fun handleUrlLoading(view: WebView?, url: String): Boolean {
                if (URLUtil.isNetworkUrl(url)) {
                    view?.loadUrl(url)
                    return true
                }
                return false
            }

            override fun handleLoadError() {
                super.handleLoadError()
                net_error_layout.visibility = View.VISIBLE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                net_error_layout.visibility = View.GONE
                showLoading(true)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                showLoading(false)
                super.onPageFinished(view, url)
            }
        }
    }

}
