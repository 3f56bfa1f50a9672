/*
 * Reader screen that loads a bookmarked article in a WebView, returns to the saved scroll offset,
 * and reports reading progress when the user leaves. The Blog arrives as a Serializable intent
 * extra. That single mBlog is used by the WebView client, the menu actions, the note result and
 * the back handling. Network images are blocked until the page finishes loading, and then the
 * offset is restored directly or after a per-domain script is injected. Renaming and recycling
 * publish Behaviors events so the list screens update without reloading.
 */
package com.renveno.bookmark.ui.home

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.renveno.bookmark.BuildConfig
import com.renveno.bookmark.R
import com.renveno.bookmark.base.constant.WEBVIEWUserAgent
import com.renveno.bookmark.base.ext.dip
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.util.MeiUtil
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.data.getJsForDomain
import com.renveno.bookmark.net.request.BatchChangeBookmarkToRecycledRequest
import com.renveno.bookmark.net.request.UpdateBookmarkRequest
import com.renveno.bookmark.net.request.UpdateBookmarkTitleRequest
import com.renveno.bookmark.net.response.Blog
import com.renveno.bookmark.rx.Behaviors
import com.renveno.bookmark.rx.CustomBarActivity
import com.renveno.bookmark.ui.application.App
import com.renveno.bookmark.ui.home.dialog.ClassifyDialog
import com.renveno.bookmark.web.MelkorWebViewClient
import com.google.gson.JsonArray

import kotlinx.android.synthetic.main.activity_article_detail.*

const val KEY_BLOG_ITEM = "key_blog_item"
/**
 * Extra key for the source-page tag, which is passed on to ClassifyDialog.
 */
const val KEY_FROM_PAGE = "key_from_page"
/**
 * Result extra that ArticleTakeNoteActivity fills with the saved note text, or an empty string
 * when the note is deleted.
 */
const val KEY_NOTE_CONTENT = "key_note_content"
const val REQUEST_CODE_TAKE_NOTE = 100

/**
 * Shares blogContent as plain text through a chooser titled with the blog's title. blogContent is
 * also the URL this screen loads, so the link itself is what gets shared.
 */
fun Context.articleShare(blog: Blog) {
    val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, blog.blogContent)
    }

    val shareIntent = Intent.createChooser(sendIntent, blog.blogTitle)
    this.startActivity(shareIntent)
}

class ArticleDetailActivity : CustomBarActivity(), View.OnClickListener {

    /**
     * Null when the extra is missing or not a Blog. Callers then fall back to id 0, offset 0 and
     * an empty URL.
     */
    var mBlog: Blog? = null
    private var mFromWhere = ""

    /**
     * Manage menu with rename and delete rows, whose clicks go to onClick. Its 130dp width matches
     * the x offset used in showPopWindow.
     */
    private val mPopupWindow: PopupWindow by lazy {
        val popView = layoutInflater.inflate(R.layout.pop_hand_article, null)
        val amendTitle: LinearLayout = popView.findViewById(R.id.amend_title)
        val delete: LinearLayout = popView.findViewById(R.id.delete)
        amendTitle.setOnClickListener(this)
        delete.setOnClickListener(this)

        val width = dip(130F)
        PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private val mMeiWebClient: MelkorWebViewClient by lazy {
        object : MelkorWebViewClient() {

            /**
             * Returns true for http(s) URLs, which are loaded in this same WebView, and for the
             * scroll signal. Any other scheme returns false.
             */
            override fun handleUrlLoading(view: WebView?, url: String): Boolean {
                // The page signals that it is ready to be scrolled to the saved offset
                val pattern = "renveno://start_scroll".toRegex()
                // matches needs the whole URL to equal the pattern, so the signal with anything
                // appended falls through to the next checks.
                if (pattern.matches(url)){
                    println("---------${mBlog?.offset ?: 0}")
                    web_view.scrollTo(0, mBlog?.offset ?: 0)
                    return true
                }else if(URLUtil.isNetworkUrl(url)) {
                    view?.loadUrl(url)
                    return true
                }
                return false
            }

            /**
             * The error layout shown here is hidden again in onPageStarted, so a retry clears it.
             */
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

                // Lifts the image block set in initWeb once the page text has loaded.
                web_view.settings.blockNetworkImage = false

                if (!web_view.settings.loadsImagesAutomatically) {
                    web_view.settings.loadsImagesAutomatically = true
                }

                super.onPageFinished(view, url)
                showLoading(false)

                back_top.visibility = View.VISIBLE
                // The screen title follows the loaded page's title, not the stored blogTitle.
                title = web_view.title

                // Inject a domain-specific script if one exists, otherwise restore the saved offset directly
                val source = mBlog?.blogSource ?: ""
                val addJs = getJsForDomain(source)
                if(addJs.isNotEmpty()){
                    // Builds a script tag whose src is the domain script and runs it through a
                    // javascript: URL in the loaded page.
                    var js = "var newscript = document.createElement(\"script\");"
                    js += "newscript.src=\"$addJs\";"
                    js += "document.body.appendChild(newscript);"
                    web_view.loadUrl("javascript:$js")
                }else{
                    web_view.scrollTo(0, mBlog?.offset ?: 0)
                }
            }
        }
    }

    /**
     * getIntentData must run before initWeb, because initWeb loads mBlog's URL.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_detail)

        window.setFormat(PixelFormat.TRANSLUCENT)

        getIntentData()
        initWeb()
        initListener()
        initPopWindow()
    }

    private fun getIntentData() {
        mBlog = intent?.getSerializableExtra(KEY_BLOG_ITEM) as? Blog
        mFromWhere = intent?.getStringExtra(KEY_FROM_PAGE) ?: ""
    }

    private fun initListener(){
        arrow_back.setOnClickListener(this)
        article_classify.setOnClickListener(this)
        article_share.setOnClickListener(this)
        article_hand.setOnClickListener(this)
        input_note.setOnClickListener(this)
        back_top.setOnClickListener(this)
    }

    private fun initPopWindow(){
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.isFocusable = true
        mPopupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb(){
        web_view.webChromeClient = WebChromeClient()
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)

        web_view.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            useWideViewPort = true
            loadWithOverviewMode = true
            domStorageEnabled = true
            // Appends the app's agent token and the screen size in pixels, for example
            // "screen-size:1080*2340".
            userAgentString = userAgentString + WEBVIEWUserAgent + " screen-size:${resources.displayMetrics.widthPixels}*${resources.displayMetrics.heightPixels}"
            // The mixed-content mode is set only above Lollipop, that is API 22 and later.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }

        web_view.settings.blockNetworkImage = true

        // The retry button reloads the same built URL that initWeb loads.
        net_error_layout.setOnBtnClick(View.OnClickListener {
            web_view.loadUrl(MeiUtil.appendGeneralUrl(mBlog?.blogContent ?: ""))
        })

        web_view.webViewClient = mMeiWebClient
        web_view.loadUrl(MeiUtil.appendGeneralUrl(mBlog?.blogContent ?: ""))
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.arrow_back->{
                onBackPressed()
            }
            R.id.article_classify->{
                val idList = JsonArray()
                // A missing blog sends id 0.
                idList.add(mBlog?.blogId ?: 0)
                val classifyDialog = ClassifyDialog()
                classifyDialog.showClassifyDialog(supportFragmentManager, idList, mFromWhere)
            }
            R.id.article_share->{
                mBlog?.let { articleShare(it) }
            }
            R.id.article_hand->{
                showPopWindow()
            }
            // The result comes back in onActivityResult under REQUEST_CODE_TAKE_NOTE.
            R.id.input_note->{
                val intent = Intent(this, ArticleTakeNoteActivity::class.java)
                intent.putExtra(KEY_NOTE_ITEM, mBlog)
                startActivityForResult(intent, REQUEST_CODE_TAKE_NOTE)
            }
            R.id.back_top->{
                web_view.scrollTo(0, 0)
            }
            R.id.amend_title ->{
                updateTitleDialog()
                mPopupWindow.dismiss()
            }
            R.id.delete ->{
                changeBookmarkToRecycled()
                mPopupWindow.dismiss()
            }
        }
    }

    /**
     * Reuses the add-classify dialog layout with a new title. Input is capped at 32 characters,
     * and confirm sends the trimmed text.
     */
    private fun updateTitleDialog(){
        val dialog = Dialog(this)
        val dialogView =
            LayoutInflater.from(this).inflate(R.layout.dialog_add_classify, null)
        val editClassifyName = dialogView.findViewById<EditText>(R.id.edit_classify_name)
        editClassifyName.filters = arrayOf(InputFilter.LengthFilter(32))

        val tvTitle = dialogView.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "请输入新标题"

        dialogView.findViewById<TextView>(R.id.cancel).setOnClickListener {
            if (dialog.isShowing){
                dialog.dismiss()
            }
        }

        dialogView.findViewById<TextView>(R.id.confirm).setOnClickListener {
            var title = editClassifyName.text.toString()
            updateBookmarkTitle(title.trim())
            dialog.dismiss()
        }

        dialog.setContentView(dialogView)
        dialog.show()
    }

    /**
     * On success it updates mBlog's title locally and publishes the blog to the wait-read,
     * cold-place, note-tab and classify-detail streams. A failed result shows errMsg, and a failed
     * request shows the error's message.
     */
    private fun updateBookmarkTitle(newTitle: String){
        showLoading(true)
        vilyaSpiceMgr.executeKt(UpdateBookmarkTitleRequest(mBlog?.blogId ?: 0, newTitle), {
            if(it.isSuccess){
                mBlog?.let { blog ->
                    blog.blogTitle = newTitle
                    UIToast.toast("修改标题成功")
                    Behaviors.updateTitleFromWaitRead.onNext(blog)
                    Behaviors.updateTitleFromColdPlace.onNext(blog)
                    Behaviors.updateTitleFromNoteTab.onNext(blog)
                    Behaviors.updateTitleFromClassifyDetail.onNext(blog)
                }
            }else{
                UIToast.toast(it.errMsg)
            }
        }, { error ->
            UIToast.toast(error?.currMessage ?: "")
        }, {
            showLoading(false)
        })
    }

    /**
     * Recycles this blog and finishes only on success. List events carry the ids from the
     * response. The classify tab is told only when the blog had a class or a note, or was fully
     * read.
     */
    private fun changeBookmarkToRecycled(){
        showLoading(true)
        val idArray = JsonArray()
        idArray.add(mBlog?.blogId ?: 0)
        vilyaSpiceMgr.executeKt(BatchChangeBookmarkToRecycledRequest(idArray), {
                if (it.isSuccess) {
                    it.data?.ids?.let { idList ->
                        Behaviors.deleteBlogFromWaitRead.onNext(idList.toList())
                        Behaviors.deleteBlogFromColdPlace.onNext(idList.toList())
                        Behaviors.deleteBlogFromNoteTab.onNext(idList.toList())
                        Behaviors.deleteBlogFromClassifyDetail.onNext(idList.toList())

                        if ((mBlog?.classId ?: 0) > 0 || (mBlog?.noteId ?: 0) > 0){
                            Behaviors.deleteBlogFromClassifyTab.onNext(idList.toList())
                        }else{
                            if (mBlog?.readPercent == 100f){
                                Behaviors.deleteBlogFromClassifyTab.onNext(idList.toList())
                            }
                        }
                    }

                    finish()
                }
            }, {
                UIToast.toast(it?.currMessage)
            }, {
                showLoading(false)
            })
    }

    /**
     * Toggles the menu. The x of screen width minus 130dp lines its right edge up with the screen
     * edge, and it is placed 92dp above the button's top.
     */
    private fun showPopWindow() {
        if (mPopupWindow.isShowing) {
            mPopupWindow.dismiss()
        } else {
            val location = IntArray(2)
            article_hand.getLocationOnScreen(location)

            mPopupWindow.showAtLocation(
                article_hand,
                Gravity.NO_GRAVITY,
                (resources.displayMetrics.widthPixels - dip(130F)),
                location[1] - dip(92F)
            )
        }
    }

    /**
     * contentHeight is converted with dip before comparing it with pixel sizes. Example: content
     * 3000 at density 3 gives 9000px. With a view height of 2000 and scrollY 3500, that is 100 *
     * 3500 / 7000 = 50. The result is then raised to the stored readPercent if that is higher.
     * coerceAtLeast(1) keeps the divisor positive when the content is no taller than the view.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val totalHeight = dip(web_view.contentHeight)
        val currentHeight = web_view.height
        println("-------------webView内容高度为：$totalHeight")
        println("-------------webView当前高度为：$currentHeight")
        println("-------------webView当前高度为：${web_view.scrollY}")
        // Reading progress never goes below the stored value; near the end it counts as fully read
        val percent = 100 * web_view.scrollY.toFloat() / (totalHeight - currentHeight).coerceAtLeast(1)
        var readPercent = Math.max(percent, mBlog?.readPercent ?: 0f)
        // An opened article counts as at least 1 percent read, and above 95 it counts as fully
        // read.
        if (readPercent == 0f){
            readPercent = 1f
        }
        if (readPercent > 95f){
            readPercent = 100f
        }

        // Sent through the App's shared spice manager, with an offset of at least 1. On success
        // the home tab and classify detail reload, and the classify tab does too at 100 percent.
        App.getInstance().spiceHolder.vilyaSpiceMgr.executeKt(
            UpdateBookmarkRequest(mBlog?.blogId ?: 0,
            mBlog?.blogTitle ?: "",
            readPercent,
            Math.max(web_view.scrollY, 1)
            ), {
            Behaviors.notifyHomeTab.onNext(true)
            Behaviors.notifyClassifyDetail.onNext(true)
            if (readPercent == 100f){
                Behaviors.notifyClassifyTab.onNext(true)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The returned text is kept on mBlog so the next time the note screen is opened it gets
        // the current note.
        if (resultCode == Activity.RESULT_OK){
            when(requestCode){
                // The request code used when the note screen is started from
                // input_note.
                REQUEST_CODE_TAKE_NOTE->{
                    mBlog?.noteContent = data?.getStringExtra(KEY_NOTE_CONTENT) ?: ""
                }
            }
        }
    }

}
