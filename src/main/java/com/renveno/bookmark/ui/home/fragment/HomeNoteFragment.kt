/*
 * Shows the user's notes as a paged RecyclerView, keeps a copy of the list in preferences under
 * "key_note", and falls back to that copy when a request fails. requestData drives every load: it
 * replaces mBlogList on a first load or pull-to-refresh, or appends to it on load-more, then
 * writes the cache and updates the adapter's load-more state. Behaviors streams from other screens
 * delete or retitle entries in place, each followed by a cache write and a refresh. initView must
 * run before initListener and the first request, because both use the adapter it attaches.
 */
package com.renveno.bookmark.ui.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.utils.PreferenceUtil
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.ext.subscribeBy
import com.renveno.bookmark.base.net.LoadType
import com.renveno.bookmark.net.request.GetNoteListRequest
import com.renveno.bookmark.net.response.Blog
import com.renveno.bookmark.rx.Behaviors
import com.renveno.bookmark.tabbar.CustomSupportFragment
import com.renveno.bookmark.ui.home.ArticleOrderListener
import com.renveno.bookmark.ui.home.adapter.HomeNoteAdapter
import kotlinx.android.synthetic.main.fragment_home_note.*

class HomeNoteFragment: CustomSupportFragment(), ArticleOrderListener {
    // Backs the adapter directly, so each change here must be followed by notifyDataSetChanged.
    private val mBlogList = arrayListOf<Blog>()
    private val mAdapter: HomeNoteAdapter by lazy { HomeNoteAdapter(mBlogList) }
    private var mHasMore = false
    // Next page to fetch: reset to 0 for a first load or pull-to-refresh, incremented after each
    // page with data, and recomputed from the cache after a failure.
    private var pageIndex = 0
    private val pageSize = 20
    // Read and written only through the ArticleOrderListener methods below; starts at code 3.
    private var mOrderType = OrderType.TYPE_COLLECT_TIME.type

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_note, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        requestData(LoadType.first)
    }

    private fun initListener() {

        swipe_refresh.setOnRefreshListener {
            // requestData resets the page only for LoadType.first, so a pull-to-refresh needs this
            // reset to start again from page 0.
            pageIndex = 0
            requestData(LoadType.pull_refresh)
        }

        mAdapter.setOnLoadMoreListener({
            requestData(LoadType.load_more)
        }, note_recycle)

        Behaviors.notifyNoteTab
            .compose(this.bindToLifecycle())
            .subscribeBy {
                // A false event is ignored; true reloads from page 0 with the loading indicator.
                if (it) {
                    requestData(LoadType.first)
                }
            }

        Behaviors.deleteBlogFromNoteTab
            .compose(this.bindToLifecycle())
            .subscribeBy {
                // Removing through the iterator lets the scan continue past removals; the cache is
                // rewritten afterwards so a later fallback doesn't bring deleted notes back.
                val iterator = mBlogList.iterator()
                while (iterator.hasNext()) {
                    val blog = iterator.next()
                    if (it.contains(blog.blogId)) {
                        iterator.remove()
                    }
                }
                PreferenceUtil.putJsonArray("key_note", mBlogList)
                mAdapter.notifyDataSetChanged()
                notifyEmptyView()
            }

        Behaviors.updateTitleFromNoteTab
            .compose(bindToLifecycle())
            .subscribeBy { blog ->
                mBlogList.forEach {
                    if (it.blogId == blog.blogId) {
                        it.blogTitle = blog.blogTitle
                    }
                }
                mAdapter.notifyDataSetChanged()
                notifyEmptyView()
            }
    }

    // A response that arrives but fails or carries no data leaves the list alone and is reported
    // to the adapter only for load-more. A failed request replaces the list with the cached one
    // for every load type.
    private fun requestData(type: LoadType) {
        if (type == LoadType.first) {
            pageIndex = 0
            showLoading(true)
        }

        executeKt(vilyaSpiceMgr,
            GetNoteListRequest(pageIndex, pageSize),
            success = {
                if (it.isSuccess() && it.data != null) {
                    // The page counter advances even when blogList is null, in which case nothing
                    // is appended.
                    it.data?.let { data ->
                        pageIndex++
                        if (type == LoadType.first || type == LoadType.pull_refresh) {
                            mBlogList.clear()
                        }
                        mBlogList.addAll(data.blogList ?: emptyList())
                        PreferenceUtil.putJsonArray(
                            "key_note",
                            mBlogList
                        )
                        mHasMore = data.hasMore
                        if (mHasMore) {
                            mAdapter.loadMoreComplete()
                        } else {
                            mAdapter.loadMoreEnd()
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                } else if (type == LoadType.load_more) mAdapter.loadMoreFail()
                notifyEmptyView()
            },
            fail = {
                getCacheData()
                notifyEmptyView()
                if (type == LoadType.load_more) mAdapter.loadMoreFail()
            }, completion = {
                showLoading(false)
                swipe_refresh.isRefreshing = false
            })
    }

    // Integer division drops a partial page: 45 cached notes give pageIndex 45 / 20 = 2.
    private fun getCacheData() {
        val blogList = PreferenceUtil.getJsonArray(
            "key_note",
            Blog::class.java
        )
        mBlogList.clear()
        mBlogList.addAll(blogList ?: emptyList())
        // The page counter follows the restored pages, so load-more goes on after them.
        pageIndex = mBlogList.size / pageSize
        mAdapter.notifyDataSetChanged()
        notifyEmptyView()
    }

    private fun initView() {
        note_recycle.layoutManager = LinearLayoutManager(context)
        note_recycle.adapter = mAdapter
        // The empty view stays up until a response or cache read calls notifyEmptyView.
        note_recycle.visibility = View.GONE
        net_error_layout.visibility = View.VISIBLE
        net_error_layout.setEmptyImage(R.drawable.bg_empty_note)
            .setEmptyText("常阅读、多感悟、涨见识")
            .setBtnVisible(false)
    }

    // Exactly one of the list and the empty view is visible, chosen by whether mBlogList has
    // entries.
    private fun notifyEmptyView() {
        note_recycle.visibility = if (mBlogList.isNotEmpty()) View.VISIBLE else View.GONE
        net_error_layout.visibility = if (mBlogList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun getArticleOrderType(): Int {
        return mOrderType
    }

    override fun setArticleOrderType(type: Int) {
        mOrderType = type
    }

}
