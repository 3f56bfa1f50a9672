/*
 * Shows the user's recycled bookmarks as a paged list and lets a long-press open a popup menu to
 * restore or permanently delete the pressed entry. onCreate sets up the list, starts the first
 * page request and prepares the popup. A long-press stores the row index in mPosition, and the
 * popup handler reads it to pick the Blog. requestData resets or advances pageIndex and fills
 * mArticleList. Restore and delete remove the entry locally only after the server reports success,
 * then refresh the empty view.
 */
package com.renveno.bookmark.ui.me

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.renveno.bookmark.R
import com.renveno.bookmark.base.constant.JohnUser
import com.renveno.bookmark.base.ext.dip
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.net.LoadType
import com.renveno.bookmark.base.util.Cxt
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.base.widget.LoadFooterView
import com.renveno.bookmark.net.request.ChangeBookmarkRecycledToBeforeRequest
import com.renveno.bookmark.net.request.DeleteBookmarkRequest
import com.renveno.bookmark.net.request.GetRecycledBlogListRequest
import com.renveno.bookmark.net.response.Blog
import com.renveno.bookmark.rx.Behaviors
import com.renveno.bookmark.rx.CustomBarActivity
import com.renveno.bookmark.ui.home.adapter.ArticleHandlePopAdapter

import kotlinx.android.synthetic.main.activity_recycle_bin.*
import kotlinx.android.synthetic.main.article_hand_pop_window.view.*

class RecycleBinActivity : CustomBarActivity() {

    // Copied from the last successful response; while false, the load-more listener sends no
    // request.
    private var mHasMore = false
    // Index of the next page to fetch: reset to 0 for first load and pull refresh, and incremented
    // once per successful page, so after the first page the next load_more asks for page 1.
    private var pageIndex = 0
    private val pageSize = 20
    private val mArticleList = arrayListOf<Blog>()
    // Row index of the last long-pressed entry, -1 until the first long-press; it is not cleared
    // after an action.
    private var mPosition = -1
    private val mAdapter by lazy {
        RecycleBinAdapter(mArticleList)
    }
    // These labels are matched as literal strings in the popup click handler, so changing one here
    // also requires changing the matching when branch.
    private val mArticleHandleList = arrayListOf("恢复", "删除")
    private val mPopAdapter by lazy {
        ArticleHandlePopAdapter(mArticleHandleList)
    }
    // Lazy, so the view is inflated on first access, which happens in initPopupWindow during
    // onCreate; the width is fixed at 162dp.
    private val mPopupWindow: PopupWindow by lazy {
        val popView =
            layoutInflater.inflate(R.layout.article_hand_pop_window, null)
        val articleHandRecycle = popView.article_hand_recycle
        articleHandRecycle.layoutManager = LinearLayoutManager(this)
        articleHandRecycle.adapter = mPopAdapter
        PopupWindow(popView, dip(this, 162f), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recycle_bin)
        initView()
        showLoading(true)
        requestData(LoadType.first)
        initPopupWindow()
    }

    private fun initPopupWindow() {
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.isFocusable = true
        mPopupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // mPosition can be out of range if the list shrank after the long-press (for example after
        // a refresh), so the tap is ignored rather than indexing past the end.
        mPopAdapter.setOnItemChildClickListener { adapter, _, position ->
            if (mPosition == -1 || mPosition >= mArticleList.size) {
                return@setOnItemChildClickListener
            }
            when (adapter.getItem(position).toString()) {
                //恢复
                "恢复" -> {
                    val blog = mArticleList[mPosition]
                    changeBookmarkRecycledToBefore(blog)
                }
                //删除
                "删除" -> {
                    val blog = mArticleList[mPosition]
                    deleteBookmark(blog)
                }
            }
        }
    }

    private fun initView() {
        recycle_view.layoutManager = LinearLayoutManager(this)
        recycle_view.adapter = mAdapter
        // Returning true marks the long-press as handled.
        mAdapter.setOnItemLongClickListener { _, view, position ->
            mPosition = position
            showHandleWindow(view)
            true
        }
        arrow_back.setOnClickListener {
            finish()
        }
        swipe_refresh.setOnRefreshListener {
            requestData(LoadType.pull_refresh)
        }

        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                if (mHasMore) {
                    requestData(LoadType.load_more)
                }
            }
        }, recycle_view)
        mAdapter.setLoadMoreView(LoadFooterView(6))
    }

    internal fun requestData(type: LoadType) {
        // Only these two load types restart at page 0 and show the loader; load_more keeps the
        // current counter.
        if (type == LoadType.first || type == LoadType.pull_refresh) {
            pageIndex = 0
            showLoading(true)
        }
        val request =
            GetRecycledBlogListRequest(pageIndex, pageSize)
        executeKt(vilyaSpiceMgr, request, {
            if (it.isSuccess && it.data != null) {
                it.data?.let { response ->
                    pageIndex++
                    if (type == LoadType.first || type == LoadType.pull_refresh) {
                        //如果是第一次或者 下拉刷新
                        mArticleList.clear()
                    }
                    response.blogList?.let { mArticleList.addAll(it) }
                    mHasMore = response.hasMore
                    if (response.hasMore) {
                        mAdapter.loadMoreComplete()
                    } else {
                        mAdapter.loadMoreEnd()
                    }
                    mAdapter.notifyDataSetChanged()
                }
            } else if (type == LoadType.load_more) mAdapter.loadMoreFail()
            // The empty state text is reset on every response, so it replaces any network error
            // text shown earlier.
            net_error_layout.setEmptyImage(R.drawable.bg_empty_recycle).setEmptyText("这里很干净").setBtnVisible(
                false
            )
            notifyEmptyView()
        }, {
            net_error_layout.setEmptyImage(R.drawable.bg_empty_recycle)
                .setEmptyText(Cxt.getStr(R.string.network_error)).setBtnVisible(true)
                .setOnBtnClick(View.OnClickListener {
                    showLoading(true)
                    requestData(LoadType.first)
                })
            notifyEmptyView()
            // The list on screen stays, so the page counter follows it; the footer is marked
            // failed so load-more can be tried again.
            pageIndex = mArticleList.size / pageSize
            // With the integer division above, 40 rows on screen give pageIndex 2, so the next
            // attempt requests the page after those rows.
            mAdapter.loadMoreFail()
        }, {
            // The third callback hides the loader and stops the swipe spinner.
            showLoading(false)
            swipe_refresh.isRefreshing = false
        })
    }

    /**
     * 删除
     */
    private fun deleteBookmark(blog: Blog) {
        showLoading(true)
        // The delete is sent with the shared user's uid along with the bookmark id.
        val request = DeleteBookmarkRequest(blog.blogId, JohnUser.getSharedUser().uid)
        executeKt(vilyaSpiceMgr, request, {
            if (it.isSuccess) {
                // Removes by object equality, not by mPosition, so the correct entry is removed
                // even if the index has since moved.
                mArticleList.remove(blog)
                mAdapter.notifyDataSetChanged()
                notifyEmptyView()
            }
            // On this path the popup closes whether or not the server reported success; on the
            // error path below it stays open.
            mPopupWindow.dismiss()
        }, {
            UIToast.toast(it?.currMessage)
        }, {
            showLoading(false)
        })
    }


    /**
     * 恢复
     */
    private fun changeBookmarkRecycledToBefore(blog: Blog) {
        showLoading(true)
        // Restoring sends the title, content and source together with the id.
        val request = ChangeBookmarkRecycledToBeforeRequest(
            blog.blogId, blog.blogTitle, blog.blogContent, blog.blogSource
        )
        executeKt(vilyaSpiceMgr, request, {
            if (it.isSuccess) {
                //通知首页更新
                Behaviors.notifyHomeTab.onNext(true)
                //通知隐藏区更新
                Behaviors.notifyColdPlaceTab.onNext(true)
                //更新自己
                mArticleList.remove(blog)
                mAdapter.notifyDataSetChanged()
                notifyEmptyView()
            } else {
                UIToast.toast(it.errMsg)
            }
            mPopupWindow.dismiss()
        }, {
            UIToast.toast(it?.currMessage)
        }, {
            showLoading(false)
        })
    }


    // The list and the empty/error layout are always shown exclusively, driven only by whether
    // mArticleList is empty.
    private fun notifyEmptyView() {
        recycle_view.visibility = if (mArticleList.isEmpty()) View.GONE else View.VISIBLE
        net_error_layout.visibility = if (mArticleList.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * 显示操作文章弹窗
     */
    private fun showHandleWindow(view: View) {
        // A second long-press while the popup is open only closes it.
        if (mPopupWindow.isShowing) {
            mPopupWindow.dismiss()
        } else {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // The popup is placed below the row if the row's bottom is more than 130dp above the
            // screen bottom, otherwise 108dp above the row's top. For example, on a 2000px screen
            // at density 3 the limit is 1610px, so a row ending at y=1500 gets the popup at
            // y=1500. x is the screen width minus 193dp, which leaves the 162dp-wide popup 31dp
            // from the right edge.
            if (location[1] + view.height < resources.displayMetrics.heightPixels - dip(this, 130f)) {
                mPopupWindow.showAtLocation(
                    view, Gravity.NO_GRAVITY,
                    resources.displayMetrics.widthPixels - dip(this, 193f),
                    (location[1] + view.height)
                )
            } else {
                mPopupWindow.showAtLocation(
                    view, Gravity.NO_GRAVITY,
                    resources.displayMetrics.widthPixels - dip(this, 193f),
                    (location[1] - dip(this, 108f))
                )
            }

        }


    }

}
