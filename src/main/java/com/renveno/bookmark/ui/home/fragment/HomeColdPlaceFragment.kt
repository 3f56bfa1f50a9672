/*
 * Shows the cold-place list of blogs. It loads them page by page with GetColdBlogListRequest into
 * mBlogList, shows them through HomeColdPlaceAdapter, and after most changes mirrors the list into
 * preferences under "key_cold_place" so a failed request can fall back to it. requestData is
 * driven by a LoadType: first and pull_refresh replace the list, load_more appends, and pageIndex
 * with mHasMore tracks the next page. Subjects on Behaviors let other screens reload the list,
 * drop blogs or retitle one. The BatchEditListener and ArticleOrderListener methods let
 * HomeFragment drive batch editing and the sort menu.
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
import com.renveno.bookmark.base.widget.LoadFooterView
import com.renveno.bookmark.net.request.GetColdBlogListRequest
import com.renveno.bookmark.net.response.Blog
import com.renveno.bookmark.rx.Behaviors
import com.renveno.bookmark.ui.home.ArticleOrderListener
import com.renveno.bookmark.ui.home.BatchEditListener
import com.renveno.bookmark.ui.home.adapter.HomeColdPlaceAdapter
import com.renveno.bookmark.ui.home.dialog.ClassifyDialog
import com.renveno.bookmark.ui.home.dialog.FROM_COLD_PLACE
import com.google.gson.JsonArray
import kotlinx.android.synthetic.main.fragment_home_cold_place.*

class HomeColdPlaceFragment : HomeBaseFragment(), ArticleOrderListener, BatchEditListener {
    // Set from each successful response; load-more requests are sent only while it is true.
    private var mHasMore = false
    // Zero-based index of the next page to request; reset to 0 for first and pull-refresh loads
    // and raised by one after each successful page.
    private var pageIndex = 0
    // Read and set by HomeFragment's sort menu; starts at TYPE_COLLECT_TIME, which is this page's
    // first sort row there.
    private var mOrderType = OrderType.TYPE_COLLECT_TIME.type
    private val pageSize: Int = 20
    // Created on first use from mBlogList; each change to mBlogList below is followed by
    // notifyDataSetChanged to show it.
    private val mAdapter: HomeColdPlaceAdapter by lazy { HomeColdPlaceAdapter(mBlogList) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_cold_place, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first: it attaches the adapter to cold_place_recycle, which the
        // load-more listener in initListener is bound to.
        initView()
        initListener()
        requestData(LoadType.first)
    }

    private fun initListener() {
        swipe_refresh.setOnRefreshListener {
            // requestData resets the page only for LoadType.first, so a pull refresh must restart
            // from page 0 here.
            pageIndex = 0
            requestData(LoadType.pull_refresh)
        }

        mAdapter.setOnLoadMoreListener({
            // Once the server has reported no more pages, reaching the end of the list sends no
            // further request.
            if (mHasMore) {
                requestData(LoadType.load_more)
            }
        }, cold_place_recycle)

        // Remembers the pressed row for the handle window and returns true so the long press is
        // consumed.
        mAdapter.setOnItemLongClickListener { _, view, position ->
            mPosition = position
            showHandleWindow(view)
            true
        }

        // Another screen can ask for a full reload; LoadType.first resets paging and shows the
        // loading view.
        Behaviors.notifyColdPlaceTab.compose(bindToLifecycle()).subscribeBy {
            requestData(LoadType.first)
        }

        // The emitted value is a collection of blog IDs. Matching blogs are removed through the
        // iterator, because removing from mBlogList inside a for-each loop would throw
        // ConcurrentModificationException. The cache is rewritten afterwards so a later offline
        // fallback does not bring them back.
        Behaviors.deleteBlogFromColdPlace.compose(bindToLifecycle()).subscribeBy {
            mBlogList.iterator().let { iterator ->
                while (iterator.hasNext()) {
                    iterator.next().let { blog ->
                        if (it.contains(blog.blogId)) {
                            iterator.remove()
                        }
                    }
                }
            }
            PreferenceUtil.putJsonArray("key_cold_place", mBlogList)
            mAdapter.notifyDataSetChanged()
            notifyEmptyView()
        }

        Behaviors.updateTitleFromColdPlace.compose(bindToLifecycle()).subscribeBy {
            // Copies the new title onto each blog with the same blogId; the list keeps its order
            // and size, so a redraw is enough.
            mBlogList.map { blog ->
                if (blog.blogId == it.blogId) {
                    blog.blogTitle = it.blogTitle
                }
            }
            mAdapter.notifyDataSetChanged()
            notifyEmptyView()
        }

    }

    /**
     * 调用接口更新数据
     */
    private fun requestData(type: LoadType) {
        if (type == LoadType.first) {
            pageIndex = 0
            showLoading(true)  //首次进入页面逻辑
        }

        // Fetches page pageIndex with pageSize blogs. The first callback handles a response, the
        // second a request error, and the third hides the loading view and stops the refresh
        // spinner.
        vilyaSpiceMgr.executeKt(GetColdBlogListRequest(pageIndex, pageSize), { result ->
            if (result.isSuccess() && result.data != null) {
                result.data?.let {
                    mAdapter.setLoadMoreView(LoadFooterView(6, it.totalCount)) //设置底部View
                    // Example: a first load of page 0 returns 20 blogs and sets pageIndex to 1;
                    // the next load_more asks for page 1 and appends, giving 40.
                    pageIndex++
                    if (type == LoadType.first || type == LoadType.pull_refresh) {
                        // Clearing only for first and pull-refresh loads keeps the earlier pages
                        // when load_more appends.
                        mBlogList.clear()
                    }
                    mBlogList.addAll(it.blogList ?: listOf())
                    // The whole accumulated list is cached, not just this page.
                    PreferenceUtil.putJsonArray("key_cold_place", mBlogList) //本地保存数据
                    mHasMore = it.hasMore
                    if (mHasMore) mAdapter.loadMoreComplete() else mAdapter.loadMoreEnd()
                    mAdapter.notifyDataSetChanged()
                }
            } else if (type == LoadType.load_more) mAdapter.loadMoreFail()
            // Also runs for failed responses, so the empty layout appears whenever the list ended
            // up empty.
            notifyEmptyView()
        }, {
            // On a request error the cached list replaces what is shown, whatever the load type.
            getCacheData()  //网络异常走缓存数据
            notifyEmptyView()
            if (type == LoadType.load_more) mAdapter.loadMoreFail()
        }, {
            showLoading(false)
            swipe_refresh.isRefreshing = false
        })
    }

    /**
     * 走缓存数据
     */
    private fun getCacheData() {
        // A null result, with nothing saved yet, becomes an empty list.
        PreferenceUtil.getJsonArray("key_cold_place", Blog::class.java).let {
            mBlogList.clear()
            // Example: 45 cached blogs give pageIndex = 45 / 20 = 2, so the next load_more asks
            // for page 2.
            mBlogList.addAll(it ?: listOf())
            // The page counter follows the restored pages, so load-more goes on after them.
            pageIndex = mBlogList.size / pageSize
        }
        mAdapter.notifyDataSetChanged()
        notifyEmptyView()
    }


    private fun initView() {
        cold_place_recycle.layoutManager = LinearLayoutManager(context)
        cold_place_recycle.adapter = mAdapter

        net_error_layout.setEmptyImage(R.drawable.bg_empty_cold).setEmptyText("阅读好习惯，继续努力保持吧").setBtnVisible(false)
    }

    private fun notifyEmptyView() {
        // Exactly one of the list and the empty layout is visible, chosen by whether mBlogList has
        // items.
        cold_place_recycle.visibility = if (mBlogList.isNotEmpty()) View.VISIBLE else View.GONE
        net_error_layout.visibility = if (mBlogList.isEmpty()) View.VISIBLE else View.GONE
    }


    override fun successChangeBookmarkToRecycled(blog: Blog) {
        // Removes the blog from the list by equality, then rewrites the cache so it keeps in step.
        mBlogList.remove(blog)
        mAdapter.notifyDataSetChanged()
        notifyEmptyView()

        PreferenceUtil.putJsonArray("key_cold_place", mBlogList) //本地保存数据
    }

    /**
     * 设置已读
     */
    override fun successChangeBlogHasRead() {
        mAdapter.notifyDataSetChanged()
        // Tells the classify tab to refresh after blogs here were marked read.
        Behaviors.notifyClassifyTab.onNext(true)

        PreferenceUtil.putJsonArray("key_cold_place", mBlogList) //本地保存数据
    }

    override fun getArticleOrderType(): Int {
        return mOrderType
    }

    // Only stores the value; HomeFragment reads it back through getArticleOrderType to place the
    // tick.
    override fun setArticleOrderType(type: Int) {
        mOrderType = type
    }

    override fun edit(isEdit: Boolean) {
        mAdapter.setEdit(isEdit)
    }

    override fun handEditComplete() {
        // Clears every check before leaving edit mode, so the next batch edit starts with nothing
        // selected.
        mBlogList.forEach {
            it.isCheck = false
        }
        mAdapter.setEdit(false)
    }

    override fun handEditDelete() {
        // isAdded guards against HomeFragment calling while this page is not attached.
        if (isAdded) {
            // The checked blog IDs are gathered into a Gson JsonArray for the batch recycle call.
            val idList = JsonArray()
            mBlogList.forEach {
                if (it.isCheck) {
                    idList.add(it.blogId)
                }
            }
            batchChangeBookmarkToRecycled(idList)
        }
    }

    override fun handEditHasRead() {
        if (isAdded) {
            val idList = JsonArray()
            mBlogList.forEach {
                if (it.isCheck) {
                    idList.add(it.blogId)
                }
            }
            // Same selection as handEditDelete, sent to mark the blogs as read.
            changeBlogHasRead(idList)
        }
    }

    override fun handEditChecked(checked: Boolean) {
        if (isAdded) {
            mBlogList.forEach {
                // Select-all when true, clear-all when false, applied to every blog in the list.
                it.isCheck = checked
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun handEditClassify() {
        if (isAdded) {
            val idList = JsonArray()
            mBlogList.forEach {
                if (it.isCheck) {
                    idList.add(it.blogId)
                }
            }
            // The classify dialog opens only when at least one blog is checked.
            if (idList.size() > 0) {
                ClassifyDialog().showClassifyDialog(fragmentManager, idList, FROM_COLD_PLACE)
            }
        }
    }

    override fun successBatchChangeBookmarkToRecycled() {
        // Refreshes the empty view and the list after a batch recycle call succeeds.
        notifyEmptyView()
        mAdapter.notifyDataSetChanged()
    }

}
