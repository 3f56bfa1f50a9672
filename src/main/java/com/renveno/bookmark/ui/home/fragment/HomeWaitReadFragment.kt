/*
 * Shows the first page of to-read bookmarks, caching it under "key_wait_read" and reading that
 * cache back when a request fails or returns no data. A long press stores the item's index in
 * mPosition and opens a popup whose entries mark it read, classify, share or recycle it; the
 * BatchEditListener callbacks do the same for every entry whose isCheck flag is set. After the
 * server confirms a change, the returned ids are dropped from mBlogList, the adapter and empty
 * view are refreshed, and Behaviors subjects tell the other tabs. Most methods reach the views
 * through view!!, so they must run while the fragment's view exists.
 */
package com.renveno.bookmark.ui.home.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.utils.PreferenceUtil
import com.renveno.bookmark.base.ext.dip
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.ext.letElse
import com.renveno.bookmark.base.ext.subscribeBy
import com.renveno.bookmark.base.util.Cxt
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.net.request.AddBookmarkRequest
import com.renveno.bookmark.net.request.BatchChangeBookmarkToReadRequest
import com.renveno.bookmark.net.request.BatchChangeBookmarkToRecycledRequest
import com.renveno.bookmark.net.request.GetToReadListRequest
import com.renveno.bookmark.net.response.Blog
import com.renveno.bookmark.rx.Behaviors
import com.renveno.bookmark.tabbar.CustomSupportFragment
import com.renveno.bookmark.ui.application.App
import com.renveno.bookmark.ui.home.BatchEditListener
import com.renveno.bookmark.ui.home.adapter.ArticleHandlePopAdapter
import com.renveno.bookmark.ui.home.adapter.WaitReadAdapter
import com.renveno.bookmark.ui.home.articleShare
import com.renveno.bookmark.ui.home.dialog.ClassifyDialog
import com.renveno.bookmark.ui.home.dialog.FROM_WAIT_READ
import com.renveno.bookmark.ui.home.view.WaitReadFootView
import com.google.gson.JsonArray
import kotlinx.android.synthetic.main.fragment_wait_read.view.*

val articleHandleList = arrayListOf("删除", "分类", "已读", "分享")

class HomeWaitReadFragment : CustomSupportFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    BatchEditListener {

    // Index into mBlogList of the last long-pressed item; -1 until the first long press.
    private var mPosition: Int = -1
    // Lazy because mBlogList is declared further down: property initializers run in declaration
    // order, so an eager initializer here would read it before it is assigned.
    private val mAdapter: WaitReadAdapter by lazy { WaitReadAdapter(mBlogList, FROM_WAIT_READ) }
    // Null if first read while no activity is attached.
    private val mFootView: WaitReadFootView? by lazy { activity?.let { WaitReadFootView(it) } }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wait_read,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The indicator is shown before the request starts; the request's third callback hides it
        // again.
        showLoading(true)
        requestData()
        initPopupWindow()
        initListener()

        Behaviors.notifyHomeTab.compose(bindToLifecycle()).subscribeBy { refresh ->
            if (refresh){
                requestData()
            }
        }

        // Removes every entry whose id is in the emitted list, through the iterator so the scan
        // survives removal, then rewrites the cache.
        Behaviors.deleteBlogFromWaitRead.compose(bindToLifecycle()).subscribeBy { list ->
            val iterator = mBlogList.iterator()
            while (iterator.hasNext()) {
                if (list.contains(iterator.next().blogId)) {
                    iterator.remove()
                }
            }
            PreferenceUtil.putJsonArray("key_wait_read", mBlogList)
            mAdapter.notifyDataSetChanged()
            notifyEmptyView()
        }

        Behaviors.updateTitleFromWaitRead.compose(bindToLifecycle()).subscribeBy { blog ->
            mBlogList.map {
                if (it.blogId == blog.blogId)
                    it.blogTitle = blog.blogTitle
            }
            mAdapter.notifyDataSetChanged()
            notifyEmptyView()
        }
    }

    /**
     * 请求列表数据
     */
    private fun requestData() {
        // Always asks for page 0 with 20 items and replaces the whole list; a response with null
        // data falls back to the cache instead.
        vilyaSpiceMgr.executeKt(GetToReadListRequest(0, 20, ""),
            { response ->
                response.data.letElse({
                    mBlogList.clear()
                    mBlogList.addAll(it.blogList ?: listOf())
                    mAdapter.notifyDataSetChanged()
                    PreferenceUtil.putJsonArray("key_wait_read", mBlogList)
                }) { getCacheData() }
                notifyEmptyView()
            }, {
                getCacheData()
                notifyEmptyView()
            }, {
                showLoading(false)
                // The third callback clears both the loading indicator and the swipe spinner.
                view!!.swipe_refresh.isRefreshing = false
            })
    }

    //获取缓存中的列表数据
    fun getCacheData() {
        // Leaves the visibility of list and empty view to the caller, which calls notifyEmptyView
        // next.
        val blogList = PreferenceUtil.getJsonArray("key_wait_read", Blog::class.java)
        mBlogList.clear()
        mBlogList.addAll(blogList ?: listOf())
        mAdapter.notifyDataSetChanged()
    }

    fun notifyEmptyView() {
        view!!.recycle_view.visibility = if (mBlogList.isNotEmpty()) View.VISIBLE else View.GONE
        view!!.net_error_layout.visibility = if (mBlogList.isEmpty()) View.VISIBLE else View.GONE
    }

    private val mPopAdapter: ArticleHandlePopAdapter by lazy { ArticleHandlePopAdapter(articleHandleList) }
    // Built on first use at 162 by 270 dp; initPopupWindow forces that first use from
    // onViewCreated.
    private val mPopupWindow: PopupWindow by lazy {
        val popView = layoutInflater.inflate(R.layout.article_hand_pop_window, null)
        val articleHandRecycle =
            popView.findViewById<RecyclerView>(R.id.article_hand_recycle)

        articleHandRecycle.layoutManager = LinearLayoutManager(context)
        articleHandRecycle.adapter = mPopAdapter
        val width = activity!!.dip(162f)
        val height = activity!!.dip(270f)
        PopupWindow(popView, width, height)
    }


    private fun initPopupWindow() {
        // Outside-touchable, focusable and given a transparent background so a touch outside it
        // closes it.
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.isFocusable = true
        mPopupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mPopAdapter.setOnItemChildClickListener { adapter, _, position ->
            if (mPosition == -1) return@setOnItemChildClickListener
            // Each branch matches one entry of articleHandleList by its text; a single id is
            // wrapped in a JsonArray so the batch requests can serve one item.
            when (adapter.getItem(position).toString()) {
                "已读" -> {
                    val array = JsonArray()
                    array.add(mBlogList[mPosition].blogId)
                    changeBlogHasRead(array)
                }

                "分类" -> {
                    val idList = JsonArray()
                    idList.add(mBlogList[mPosition].blogId)
                    ClassifyDialog().showClassifyDialog(
                        fragmentManager,
                        idList,
                        FROM_WAIT_READ
                    )
                }

                "分享" -> {
                    context?.articleShare(mBlogList[mPosition])
                }

                "删除" -> {
                    changeBookmarkToRecycled(mBlogList[mPosition])
                }
            }
            // Dismisses after any item, including one no branch matches.
            mPopupWindow.dismiss()
        }
    }


    //将文章移入回收站
    private fun changeBookmarkToRecycled(blog: Blog) {
        // On success the blog is removed by object equality, the cache is rewritten, and the
        // classify and note tabs are told its id; a failure shows the server message.
        showLoading(true)
        val array = JsonArray()
        array.add(blog.blogId)
        vilyaSpiceMgr.executeKt(BatchChangeBookmarkToRecycledRequest(array), {
            if (it.isSuccess) {
                mBlogList.remove(blog)
                mAdapter.notifyDataSetChanged()
                PreferenceUtil.putJsonArray("key_wait_read", mBlogList)
                notifyEmptyView()
                Behaviors.deleteBlogFromClassifyTab.onNext(arrayListOf(blog.blogId))
                Behaviors.deleteBlogFromNoteTab.onNext(arrayListOf(blog.blogId))
                if (blog.classId > 0 || blog.readPercent == 100f || blog.noteId > 0) {
                    Behaviors.deleteBlogFromClassifyTab.onNext(arrayListOf(blog.blogId))
                }
            }
        }, {
            UIToast.toast(it?.currMessage)
        }, {
            showLoading(false)
        })
    }

    private fun initListener() {
        view!!.swipe_refresh.setColorSchemeColors(ContextCompat.getColor(Cxt.get(),R.color.color_D4A257))
        view!!.swipe_refresh.setOnRefreshListener(this)
        // Records the pressed position before opening the popup, so the popup's actions target
        // that item.
        mAdapter.setOnItemLongClickListener { _, view, position ->
            mPosition = position
            showHandleWindow(view)
            true
        }

        // Each blog emitted on addLink is saved as a bookmark.
        Behaviors.addLink.compose(bindToLifecycle()).subscribeBy {
            addBookmark(it)
        }
    }

    /**
     * 添加到收藏夹
     */
    private fun addBookmark(blog: Blog) {
        // Uses the App-wide spice manager. On success the list is fetched again, and when it
        // already holds 19 or more entries notifyColdPlaceTab is fired too; a failure shows a
        // toast.
        App.getInstance().spiceHolder.vilyaSpiceMgr.executeKt(
            AddBookmarkRequest(0,blog.blogTitle,blog.blogContent, blog.blogSource),
            { response ->
                if (response.isSuccess) {
                    if (mBlogList.size >= 19) {
                        Behaviors.notifyColdPlaceTab.onNext(true)
                    }
                    requestData()
                }
            }, {
                UIToast.toast("收藏失败")
            })
    }

    private fun initView() {
        view!!.recycle_view.layoutManager = LinearLayoutManager(context)
        view!!.recycle_view.adapter = mAdapter
        // The lazy adapter outlives a recreated view, so this check keeps a second footer from
        // being added when onViewCreated runs again.
        if (mAdapter.footerLayoutCount == 0) mAdapter.addFooterView(mFootView)

        view!!.net_error_layout.setEmptyImage(R.drawable.bg_empty_wait_read)
            .setEmptyText("快去收藏文章，开始阅读吧")
            .setBtnVisible(false)
    }

    override fun onRefresh() {
        requestData()
    }

    // Toggles the popup beside the pressed item, its left edge 193 dp in from the screen's right
    // edge. It opens below the item when the item's bottom is more than 280 dp above the screen
    // bottom, otherwise 216 dp above the item's top. Example, if dip(280f) is 840 px on a 1920 px
    // tall screen: an item ending at y 900 is under 1080, so the popup opens at y 900.
    private fun showHandleWindow(view: View) {
        if (mPopupWindow.isShowing) {
            mPopupWindow.dismiss()
        } else {
            // 获取控件的位置信息
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // 下方空间不足时显示在控件上方

            if ((location[1] + view.height) < resources.displayMetrics.heightPixels - activity!!.dip(
                    280f
                )
            ) {
                mPopupWindow.showAtLocation(
                    view, Gravity.NO_GRAVITY,
                    resources.displayMetrics.widthPixels - activity!!.dip(193f),
                    location[1] + view.height
                )
            } else {
                mPopupWindow.showAtLocation(
                    view, Gravity.NO_GRAVITY,
                    resources.displayMetrics.widthPixels - activity!!.dip(193f),
                    location[1] - activity!!.dip(216f)
                )
            }
        }
    }

    // Shared with the adapter; the isCheck flags on its entries hold the batch-edit selection.
    internal val mBlogList = arrayListOf<Blog>()

    override fun edit(isEdit: Boolean) {
        mAdapter.setEdit(isEdit)
    }

    //移除批量操作
    override fun handEditComplete() {
        // Clears every selection before leaving edit mode, so the next edit starts with nothing
        // checked.
        mBlogList.forEach {
            it.isCheck = false
        }
        mAdapter.setEdit(false)
    }

    //删除
    override fun handEditDelete() {
        // Each batch action collects the ids of checked entries and does nothing unless the
        // fragment is attached.
        if (isAdded) {
            val idList = JsonArray()
            mBlogList.forEach {
                if (it.isCheck)
                    idList.add(it.blogId)
            }
            batchChangeBookmarkToRecycled(idList)
        }
    }

    //已读
    override fun handEditHasRead() {
        if (isAdded) {
            val idList = JsonArray()
            mBlogList.forEach {
                if (it.isCheck)
                    idList.add(it.blogId)
            }
            changeBlogHasRead(idList)
        }

    }

    //批量将文章移入回收站
    private fun batchChangeBookmarkToRecycled(ids: JsonArray) {
        // Removal uses the ids the server returns, not the ones sent. The classify-tab check runs
        // before removal, while the recycled entries are still in the list; the note tab is always
        // told.
        showLoading(true)
        vilyaSpiceMgr.executeKt(BatchChangeBookmarkToRecycledRequest(ids), {
            if (it.isSuccess) {
                val find =
                    mBlogList.find { it.classId > 0 || it.readPercent == 100f || it.noteId > 0 }
                if (find != null) {
                    Behaviors.deleteBlogFromClassifyTab.onNext(it.data.ids.toList())
                }
                Behaviors.deleteBlogFromNoteTab.onNext(it.data.ids.toList())
                val iterator = mBlogList.iterator()
                while (iterator.hasNext()) {
                    if (it.data.ids.contains(iterator.next().blogId)) {
                        iterator.remove()
                    }
                }
                mAdapter.notifyDataSetChanged()
                notifyEmptyView()
            }
        }, {
            UIToast.toast(it?.currMessage)
        }, {
            showLoading(false)
        })
    }

    //首页标为已读
    private fun changeBlogHasRead(ids: JsonArray) {
        // On success the returned ids leave the list, the classify tab is asked to refresh, and
        // the cache is rewritten.
        showLoading(true)
        vilyaSpiceMgr.executeKt(BatchChangeBookmarkToReadRequest(ids), {
            if (it.isSuccess) {
                val iterator = mBlogList.iterator()
                while (iterator.hasNext()) {
                    if (it.data.ids.contains(iterator.next().blogId)) {
                        iterator.remove()
                    }
                }
                Behaviors.notifyClassifyTab.onNext(true)
                mAdapter.notifyDataSetChanged()
                notifyEmptyView()
                PreferenceUtil.putJsonArray("key_wait_read", mBlogList)
            }
        }, {
            UIToast.toast(it?.currMessage)
        }, {
            showLoading(false)
        })
    }

    //全选
    override fun handEditChecked(checked: Boolean) {
        // Select-all sets or clears isCheck on every entry, then redraws.
        if (isAdded) {
            mBlogList.forEach {
                it.isCheck = checked
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    //分类
    override fun handEditClassify() {
        if (isAdded) {
            val idList = JsonArray()
            mBlogList.forEach {
                if (it.isCheck)
                    idList.add(it.blogId)
            }
            // The classify dialog opens only when at least one entry is checked.
            if (idList.size() > 0) {
                ClassifyDialog().showClassifyDialog(
                    fragmentManager,
                    idList, FROM_WAIT_READ
                )
            }
        }
    }
}
