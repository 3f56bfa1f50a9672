/*
 * Turns a tap on the home-screen widget into a saved bookmark taken from whatever link is on the
 * clipboard. Both onUpdate and onReceive build the same RemoteViews, whose text view sends a
 * CLICK_ACTION broadcast back to this provider. When onReceive sees that action, addLink reads and
 * then clears the clipboard and fetches the page with Jsoup on a new thread. It picks a title from
 * the page and builds a Blog, then addBookmark submits an AddBookmarkRequest on the UI thread.
 * onUpdate also starts SuspendWindowService each time it runs.
 */
package com.renveno.bookmark.ui.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.URLUtil
import android.widget.RemoteViews
import com.renveno.bookmark.R
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.ext.runOnUiThread
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.net.request.AddBookmarkRequest
import com.renveno.bookmark.net.response.Blog
import com.renveno.bookmark.service.SuspendWindowService
import com.renveno.bookmark.ui.application.App
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import java.io.IOException

/**
 * Implementation of App Widget functionality.
 */
class FavWidgetProvider :AppWidgetProvider(){
    /**
     * The tap intent is given this action and onReceive checks for it, so both must use the same
     * string.
     */
    companion object{
        const val CLICK_ACTION = "com.renveno.bookmark.action.CLICK"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The base class still dispatches standard widget broadcasts, such as updates to onUpdate,
        // before the custom action is checked.
        super.onReceive(context, intent)
        Log.e("FavWidgetProvider", "我收到广播了")
        if (intent?.action == CLICK_ACTION) {
            context?.let {
                // addLink returns as soon as its thread starts, so the widget is re-bound before
                // the page has been fetched.
                addLink(context)
                val appWidgetManager = AppWidgetManager.getInstance(context)
                //初始化RemoteView控件组合
                val widgetView = RemoteViews(context.packageName, R.layout.widget)
                //获取点击意图
                val clickIntent = Intent(context, FavWidgetProvider::class.java)
                //设置点击广播的Action
                clickIntent.setAction(CLICK_ACTION)
                //设置延迟意图
                val pendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, 0)
                // Re-binding on every tap keeps the click target set after RemoteViews is
                // replaced.
                widgetView.setOnClickPendingIntent(
                    R.id.widget_text,
                    pendingIntent
                )
                //更新widget
                appWidgetManager.updateAppWidget(
                    ComponentName(context, FavWidgetProvider::class.java),
                    widgetView
                )
            }

        }
    }
    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        Log.e("FavWidgetProvider", "我被更新了")
        //首先获取AppWidget组件
        context?.apply {
            // The ComponentName covers every instance of this provider, so appWidgetIds is not
            // used to pick instances.
            val componentName = ComponentName(this, FavWidgetProvider::class.java)
            //初始化RemoteView控件组合
            val widgetView = RemoteViews(packageName, R.layout.widget)
            //获取点击意图
            val clickIntent = Intent(this, FavWidgetProvider::class.java)
            //设置点击广播的Action
            clickIntent.setAction(CLICK_ACTION)
            //设置延迟意图
            val pendingIntent = PendingIntent.getBroadcast(this, 0, clickIntent, 0)
            widgetView.setOnClickPendingIntent(R.id.widget_text, pendingIntent)
            //更新widget
            appWidgetManager?.updateAppWidget(componentName, widgetView)
            startService(Intent(this, SuspendWindowService::class.java))

        }
        Log.e("FavWidgetProvider", "我被更新了")

    }

    private fun addLink(context: Context?){
        // The safe cast gives null instead of throwing, and every later clipboard call is
        // null-safe.
        val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // With no clip or no text, toString on null gives the string "null", which fails the URL
        // check below, so nothing is saved.
        val clip: String = clipboardManager?.getPrimaryClip()?.getItemAt(0)?.text.toString()
        // The clipboard is cleared before the check, even when it held no URL, so the next tap
        // cannot save the same link again.
        clipboardManager?.setPrimaryClip(ClipData.newPlainText(null, ""))
        // Jsoup.connect().get() blocks on the network, so it runs off the main thread.
        val th = Thread{
            try {
                // Only http or https URLs go on; anything else ends the thread with no toast.
                if (URLUtil.isNetworkUrl(clip)) {
                    val doc: Document = Jsoup.connect(clip).get()
                    var title = ""
                    // The title is chosen in this order: the page's title element, then
                    // twitter:title, then og:title, then a fixed fallback. A page with no title
                    // element but og:title "X" is saved as "X".
                    if (!doc.title().isNullOrEmpty()) {
                        title = doc.title()
                    } else if (!doc.select("meta[property = twitter:title]")
                            .attr("content").isNullOrEmpty()
                    ) {
                        title = doc.select("meta[property = twitter:title]")
                            .attr("content")
                    } else if (!doc.select("meta[property = og:title]")
                            .attr("content").isNullOrEmpty()
                    ) {
                        title = doc.select("meta[property = og:title]")
                            .attr("content")
                    } else {
                        title = "未获取到标题"
                    }
                    val blog = Blog()
                    blog.blogContent = clip
                    blog.blogTitle = title
                    // orEmpty stores "" when the URL has no host.
                    blog.blogSource = Uri.parse(clip).host.orEmpty()
                    Log.e("FavHelper", Uri.parse(clip).host)
                    // The request is submitted on the UI thread, not on this worker thread.
                    runOnUiThread {
                        addBookmark(blog)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // Only an IOException from the fetch is caught; a failure toast is then shown on
                // the UI thread.
                runOnUiThread { UIToast.toast("收藏失败") }
            }
        }
        th.start()
    }
    private fun addBookmark(blog:Blog){
        App.getInstance().spiceHolder.vilyaSpiceMgr.executeKt(AddBookmarkRequest(0, blog.blogTitle, blog.blogContent, blog.blogSource))
    }
}
