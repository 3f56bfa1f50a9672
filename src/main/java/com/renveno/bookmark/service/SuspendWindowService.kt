/*
 * Watches the clipboard for as long as the service runs and, when the first clip item is an http
 * or https URL, pushes a widget update that shows the widget text and makes tapping it broadcast
 * FavWidgetProvider.CLICK_ACTION back to the provider. The clipboard listener is added in onCreate
 * and removed in onDestroy. A popup overlay can also be shown through showPopupWindow. isShown and
 * mView are its shared state, and hidePopupWindow takes it down on a click, after five seconds, or
 * when the service is destroyed.
 */
package com.renveno.bookmark.service

import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.webkit.URLUtil
import android.widget.RemoteViews
import android.widget.TextView

import com.renveno.bookmark.BuildConfig
import com.renveno.bookmark.R
import com.renveno.bookmark.base.ext.runDelayed
import com.renveno.bookmark.base.util.UIUtil
import com.renveno.bookmark.ui.widget.FavWidgetProvider

class SuspendWindowService : Service(), ClipboardManager.OnPrimaryClipChangedListener {

    /**
     * Guards both directions: showPopupWindow will not add a second window, and hidePopupWindow
     * will not remove a view that is not attached.
     */
    private var isShown = false
    private var mView: View? = null
    private val mWindowManager: WindowManager by lazy {
        getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }
    private val mClipboardManager by lazy {
        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    override fun onCreate() {
        super.onCreate()
        if (BuildConfig.DEBUG) Log.d(SuspendWindowService::class.java.name, "服务开启了")
        mClipboardManager.addPrimaryClipChangedListener(this)
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        if (BuildConfig.DEBUG) Log.d(SuspendWindowService::class.java.name, "服务销毁了")
        mClipboardManager.removePrimaryClipChangedListener(this)
        // Removes any overlay still on screen so it does not outlive the service.
        hidePopupWindow()
    }

    // When a network URL is copied, make the widget's text visible and clickable.
    override fun onPrimaryClipChanged() {
        if (mClipboardManager.hasPrimaryClip()) {
            // Checked before getItemAt(0), which would otherwise index into an empty clip.
            if ((mClipboardManager.primaryClip?.itemCount ?: 0) > 0) {
                val addedText: CharSequence? = mClipboardManager.primaryClip?.getItemAt(0)?.text
                // A non-text clip gives a null CharSequence, and toString turns it into "null".
                // isNetworkUrl rejects that, so the method returns early.
                val addedTextString = addedText.toString()
                if (!URLUtil.isNetworkUrl(addedTextString)) {
                    return
                }
                val widgetManager = AppWidgetManager.getInstance(this)
                val name = ComponentName(this, FavWidgetProvider::class.java)
                val views = RemoteViews(packageName, R.layout.widget)
                val intent = Intent(this, FavWidgetProvider::class.java).apply {
                    action = FavWidgetProvider.CLICK_ACTION
                }
                val pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0)
                views.setOnClickPendingIntent(R.id.widget_text, pendingIntent)
                views.setViewVisibility(R.id.widget_text, View.VISIBLE)
                // Updating by ComponentName replaces the views of every placed instance of this
                // provider's widget at once.
                widgetManager.updateAppWidget(name, views)
            }
        }
    }

    private fun showPopupWindow(context: Context) {
        // A repeated call while the window is up returns here, before isShown or mView change.
        if (isShown) {
            return
        }
        isShown = true
        //设置contentView
        mView = setUpView(context)

        val params = WindowManager.LayoutParams()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            params.type = LayoutParams.TYPE_SYSTEM_ALERT
        }
        // Not focusable, so key input keeps going to whatever app is underneath.
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
        params.format = PixelFormat.TRANSLUCENT
        params.width = LayoutParams.MATCH_PARENT
        params.height = LayoutParams.WRAP_CONTENT
        // With BOTTOM gravity, y lifts the window up from the bottom edge, here by 200dp.
        params.y = UIUtil.dp2px(200f)
        params.windowAnimations = android.R.style.Animation_Translucent
        params.gravity = Gravity.BOTTOM or Gravity.END
        mWindowManager.addView(mView, params)
        // If a click already hid the window, this later call does nothing because isShown is
        // false.
        runDelayed(5000) { hidePopupWindow() }
    }

    private fun setUpView(context: Context): View {
        // Inflated with no parent, so its sizing comes only from the window LayoutParams set in
        // showPopupWindow.
        val view: View = LayoutInflater.from(context).inflate(R.layout.window_collect_bookmark, null)
        val collectBookmark: TextView = view.findViewById(R.id.collect_bookmark)
        collectBookmark.setOnClickListener {
            hidePopupWindow()
        }
        return view
    }

    private fun hidePopupWindow() {
        if (isShown && null != mView) {
            mWindowManager.removeView(mView)
            isShown = false
        }
    }
}
