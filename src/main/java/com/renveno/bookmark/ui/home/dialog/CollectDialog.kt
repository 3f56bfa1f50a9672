/*
 * Shows a bottom dialog that saves the page at url as a bookmark under a category the user picks,
 * and lets the user create new categories on the way. The category grid is filled from the locally
 * cached category list, followed by one trailing add entry, and mClassifyList backs both the
 * adapter and the selection index. Saving first loads the page with Jsoup on a background thread
 * to get a title and host, then sends the bookmark request on the UI thread and, on success, tells
 * the home and classify tabs to refresh. showCollectDialog must set url before the dialog is
 * shown, because classifyConfirm reads it later.
 */
package com.renveno.bookmark.ui.home.dialog

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.utils.PreferenceUtil
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.ext.runOnUiThread
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.net.request.AddBookmarkClassRequest
import com.renveno.bookmark.net.request.AddBookmarkRequest
import com.renveno.bookmark.net.response.Blog
import com.renveno.bookmark.net.response.BlogClass
import com.renveno.bookmark.rx.Behaviors
import com.renveno.bookmark.rx.CustomBarActivity
import com.renveno.bookmark.ui.home.ClassifyDialogMultipleItem
import com.renveno.bookmark.ui.home.adapter.ClassifyDialogAdapter
import com.renveno.bookmark.ui.home.adapter.TYPE_ADD
import com.renveno.bookmark.ui.home.adapter.TYPE_CLASSIFY
import com.renveno.bookmark.ui.home.fragment.BLOG_CLASS_LIST_CACHE
import org.jsoup.Jsoup
import java.io.IOException

class CollectDialog : BottomDialogFragment() {

    /**
     * Set by showCollectDialog before the dialog is shown. An empty value fails isNetworkUrl, so
     * nothing is saved.
     */
    var url = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_collect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The categories are laid out in a grid of three columns.
        view.findViewById<RecyclerView>(R.id.recycle_view).layoutManager = GridLayoutManager(context, 3)
        view.findViewById<RecyclerView>(R.id.recycle_view).adapter = mClassifyDialogAdapter
        // requestData fills the list before initListener attaches the click handlers, so every
        // clicked position refers to a filled list.
        requestData()
        initListener()
    }

    /**
     * A value of -1 means no category is picked. In that case classifyConfirm sends class id 0.
     */
    private var mSelectedPosition = -1

    /**
     * The url is stored before show so that a later save uses it. A null manager throws at the !!
     * check.
     */
    fun showCollectDialog(manager: FragmentManager?,url : String) {
      this.url = url
        show(manager!!, ClassifyDialog::class.java.name)
    }

    /**
     * The cached categories come first, in cache order, and the TYPE_ADD entry is always last. For
     * example, with 3 cached categories the size is 4, and addClassify inserts the new one at
     * index 3 so the add entry stays last.
     */
    val mClassifyList = ArrayList<ClassifyDialogMultipleItem>()

    private val mClassifyDialogAdapter by lazy {
        ClassifyDialogAdapter(2, mClassifyList)
    }

    private fun requestData() {
        // With no cache stored, the grid shows only the add entry.
        val cache = PreferenceUtil.getJsonArray(BLOG_CLASS_LIST_CACHE, BlogClass::class.java)
        cache?.forEach {
            mClassifyList.add(ClassifyDialogMultipleItem(TYPE_CLASSIFY, it))
        }
        // trailing item that opens the "add classify" dialog
        mClassifyList.add(ClassifyDialogMultipleItem(TYPE_ADD, BlogClass()))
    }

    private fun initListener() {
        // view is not null here because initListener is only called from onViewCreated.
        view!!.findViewById<TextView>(R.id.save).setOnClickListener {
            classifyConfirm()
        }
        view!!.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        mClassifyDialogAdapter.setOnItemClickListener { adapter, _, position ->
            if (mClassifyList[position].itemType == TYPE_CLASSIFY) {
                // Only TYPE_CLASSIFY items, the categories, can be selected. TYPE_ADD is the trailing
                // add entry and opens the name dialog instead.
                mSelectedPosition = position
                (adapter as? ClassifyDialogAdapter)?.setSelected(position)
            } else if (mClassifyList[position].itemType == TYPE_ADD) {
                showAddDialog()
            }
        }
    }


    /**
     * The loading indicator stays up until completion runs, which happens after both success and
     * failure. On success the new category goes into the grid and into the stored cache.
     */
    fun addClassify(classifyName: String) {
        (context as? CustomBarActivity)?.showLoading(true)
        (context as? CustomBarActivity)?.vilyaSpiceMgr?.executeKt(AddBookmarkClassRequest(classifyName),
                success = {
                    it.data?.let { bc ->
                        // insert before the trailing "add" item
                        mClassifyList.add(mClassifyList.size - 1, ClassifyDialogMultipleItem(TYPE_CLASSIFY, bc.blogClass))
                        // The cache is read again and appended to, so the stored list matches the
                        // grid the next time the dialog opens.
                        val cache = PreferenceUtil.getJsonArray(BLOG_CLASS_LIST_CACHE, BlogClass::class.java)
                        cache?.add(bc.blogClass)
                        PreferenceUtil.putJsonArray(BLOG_CLASS_LIST_CACHE, cache)
                        mClassifyDialogAdapter.notifyDataSetChanged()
                    }
                },
                fail = {
                    UIToast.toast(it?.currMessage)
                },
                completion = {
                   (context as? CustomBarActivity)?.showLoading(false)
                }
        )
    }

    /**
     * Shows loading, then loads the page off the main thread, since Jsoup.connect().get() blocks
     * on network I/O.
     */
    private fun classifyConfirm() {
        (context as? CustomBarActivity)?.showLoading(true)
        // page title is fetched off the main thread, the request is then sent on the UI thread
        Thread(Runnable {
            try {
                // A url that is not http or https skips the fetch and the request entirely.
                if (URLUtil.isNetworkUrl(url)) {
                    val document = Jsoup.connect(url).get()
                    // The title is taken from the first non-empty source in this order: the
                    // document title, the twitter:title meta content, the og:title meta content,
                    // and finally a fixed fallback text. For example, a page with an empty title,
                    // no twitter:title and og:title "News" gets "News".
                    val title = if (document.title().isNotEmpty()) {
                        document.title()
                    } else if (document.select("meta[property = twitter:title]").attr("content").isNotEmpty()) {
                        document.select("meta[property = twitter:title]").attr("content")
                    } else if (document.select("meta[property = og:title]").attr("content").isNotEmpty()) {
                        document.select("meta[property = og:title]").attr("content")
                    } else {
                        "未获取到标题"
                    }
                    val blog = Blog()
                    blog.blogContent = url
                    blog.blogTitle = title
                    val uri = Uri.parse(url)
                    blog.blogSource = uri.host ?: ""
                    // The request is sent from the UI thread. The selected index is bounds-checked
                    // against the list, and if it is out of range class id 0 is sent.
                    runOnUiThread {
                        (context as? CustomBarActivity)?.vilyaSpiceMgr?.executeKt(AddBookmarkRequest(if (mSelectedPosition > -1 && mSelectedPosition < mClassifyList.size) mClassifyList[mSelectedPosition].data.classId else 0
                                , blog.blogTitle
                                , blog.blogContent
                                , blog.blogSource),
                                success = {
                                    if (it.isSuccess) {
                                        // Both tabs are signalled to reload, and the dialog closes
                                        // only when the response reports success. Otherwise it
                                        // stays open.
                                        Behaviors.notifyClassifyTab.onNext(true)
                                        Behaviors.notifyHomeTab.onNext(true)
                                        dismissAllowingStateLoss()
                                    }
                                },
                                fail = {
                                    UIToast.toast(it?.currMessage)
                                },
                                completion = {
                                   (context as? CustomBarActivity)?.showLoading(false)
                                }
                        )
                    }
                }
            } catch (e: IOException) {
                // A network or HTTP error from Jsoup ends up here. The toast and the loading reset
                // are posted to the UI thread.
                e.printStackTrace()
                runOnUiThread {
                    UIToast.toast("收藏失败")
                    (context as? CustomBarActivity)?.showLoading(false)
                }
            }
        }).start()
    }

    private fun showAddDialog() {
        // Does nothing if the fragment is no longer attached to a context.
        val ctx = context ?: return
        val dialog = Dialog(ctx, R.style.dialog)

        val factory = LayoutInflater.from(ctx)
        val textEntryView = factory.inflate(R.layout.layout_add_classify_wait_read, null)
        val editClassifyName = textEntryView.findViewById(R.id.edit_classify_name) as EditText

        // Android requires window features to be requested before setContentView, which happens
        // further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.decorView?.layoutParams
                ?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.decorView?.layoutParams
                ?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Together with the gravity set above, these settings make the dialog a full-width panel
        // at the bottom of the screen.
        val layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams?.alpha = 1.0f
        window?.attributes = layoutParams
        textEntryView.findViewById<TextView>(R.id.btn_add_classify_submit).setOnClickListener {
            val classifyName = editClassifyName.text.toString().trim()
            // A blank or whitespace-only name sends no request, but the dialog still hides the
            // keyboard and closes.
            if (classifyName.isNotEmpty()) {
                addClassify(classifyName)
            }
            KeyboardUtil.hideKeyboard(editClassifyName)
            dialog.dismiss()
        }

        dialog.setContentView(textEntryView)
        // The keyboard is requested for the name field before the dialog is shown, so the user can
        // type straight away.
        KeyboardUtil.showKeyboard(editClassifyName)
        dialog.show()
    }

}
