/*
 * Builds bookmark entries from links and looks up rules stored per domain. addLink fetches a page
 * on a background thread, turns its title and host into a Blog, and publishes it on the UI thread
 * through Behaviors.addLink. Both lookup functions read a JSON object from preferences, fill it
 * from a remote custom property the first time, then index it by domain. getTitleForXPath runs an
 * XPath query over a parsed Jsoup document and prints each match.
 */
package com.renveno.bookmark.data

import android.net.Uri
import android.util.Log
import android.webkit.URLUtil
import com.renveno.bookmark.base.album.utils.PreferenceUtil
import com.renveno.bookmark.base.ext.runOnUiThread
import com.renveno.bookmark.base.util.JSONUtil
import com.renveno.bookmark.net.response.Blog
import com.renveno.bookmark.rx.Behaviors
import com.tencent.stat.StatConfig
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.seimicrawler.xpath.JXDocument
import java.io.IOException

const val KEY_WAIT_READ = "key_wait_read"
const val KEY_COLD_PLACE = "key_cold_place"
const val KEY_NOTE = "key_note"


/**
 * Returns at once. The result arrives later as one Blog on Behaviors.addLink, and nothing is
 * emitted when the URL is not a network URL.
 */
fun addLink(url: String) {
    Log.e("FavHelper", url)
    Thread(Runnable {
        try {
            if (URLUtil.isNetworkUrl(url)) {
                // The timeout is in milliseconds. A page that takes longer than 5 seconds throws
                // an IOException, which leads to the fallback Blog below.
                val con = Jsoup.connect(url).timeout(5000)
                con.header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
                con.header("Accept-Encoding", "gzip, deflate, sdch")
                con.header("Accept-Language", "zh-CN,zh;q=0.8")
                con.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31")

                val document = con.get()
                // Fall back from the page title to the twitter and og meta titles
                val title = if ((document.title() ?: "").isNotEmpty()) {
                    document.title()
                } else if ((document.select("meta[property = twitter:title]").attr("content") ?: "").isNotEmpty()) {
                    document.select("meta[property = twitter:title]").attr("content")
                } else if ((document.select("meta[property = og:title]").attr("content") ?: "").isNotEmpty()) {
                    document.select("meta[property = og:title]").attr("content")
                } else {
                    "未获取到标题"
                }

                val blog = Blog().apply {
                    blogContent = url
                    blogTitle = title
                    blogSource = Uri.parse(url).host ?: ""
                }

                Log.e("FavHelper", Uri.parse(url).host.toString())

                runOnUiThread {
                    Behaviors.addLink.onNext(blog)
                }

            }
        } catch (e: IOException) {
            e.printStackTrace()

            // On an I/O failure a Blog is still emitted with the fallback title and the host, so
            // the link is kept. Exceptions other than IOException are not caught here.
            val blog = Blog().apply {
                blogContent = url
                blogTitle = "未获取到标题"
                blogSource = Uri.parse(url).host ?: ""
            }
            runOnUiThread {
                Behaviors.addLink.onNext(blog)
            }
        }
    }).start()
}

fun getXPathForDomain(domain: String): String {
    // An empty cached string counts as missing. If the remote property is also empty, an empty
    // value is stored, so every call queries it again.
    var xPaths: String = if (PreferenceUtil.get("title_xpath", "").length > 0) {
        PreferenceUtil.get("title_xpath", "")
    } else {
        val v = StatConfig.getCustomProperty("title_xpath", "")
        PreferenceUtil.put("title_xpath", v)
        v
    }

    // For example, a stored {"example.com":"//h1"} yields "//h1" for example.com and "" for any
    // other domain. A null parse result also yields "".
    val dict = JSONUtil.readValueSilently(xPaths, HashMap::class.java)
    return dict?.get(domain) as String? ?: ""
}

fun getJsForDomain(domain: String): String {
    var js: String = if (PreferenceUtil.get("jsplus", "").length > 0) {
        PreferenceUtil.get("jsplus", "")
    } else {
        val v = StatConfig.getCustomProperty("jsplus", "")
        PreferenceUtil.put("jsplus", v)
        v
    }
    Log.e("getJsForDomain", js)
    // This is the same lookup as getXPathForDomain, but keyed on the jsplus preference and
    // property instead of title_xpath.
    val dict = JSONUtil.readValueSilently(js, HashMap::class.java)
    return dict?.get(domain) as String? ?: ""
}

fun getTitleForXPath(document: Document, xPath: String) {
    val jxDocument = JXDocument.create(document)
    val someElements: List<Any> = jxDocument.sel(xPath)
    for (obj in someElements) {
        // Matches that are not Element nodes are only printed. Element matches also have their
        // sibling index printed.
        if (obj is Element) {
            val num = obj.siblingIndex()
            println(num)
        }
        println(obj.toString())
    }
}
