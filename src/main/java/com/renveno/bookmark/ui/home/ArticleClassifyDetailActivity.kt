/*
 * Shows the bookmarked articles of one class, loaded page by page from the server. Each page is
 * cached in preferences under the class name, so a failed request can fall back to the last saved
 * list. mBlogList is the shared state. The adapter, the long-press action menu (through
 * mPosition), the batch-edit bar and the Behaviors event streams all read or change it, and each
 * change is followed by notifyDataSetChanged and notifyEmptyView. Actions such as recycle, mark
 * read and reclassify go through network requests. On success they publish Behaviors events so
 * other screens refresh too.
 */
package com.renveno.bookmark.ui.home

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.utils.PreferenceUtil
import com.renveno.bookmark.base.ext.dip
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.ext.subscribeBy
import com.renveno.bookmark.base.net.LoadType
import com.renveno.bookmark.base.util.Cxt
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.net.request.BatchChangeBookmarkToReadRequest
import com.renveno.bookmark.net.request.BatchChangeBookmarkToRecycledRequest
import com.renveno.bookmark.net.request.GetBlogListByClassRequest
import com.renveno.bookmark.net.response.Blog
import com.renveno.bookmark.rx.Behaviors
import com.renveno.bookmark.rx.CustomBarActivity
import com.renveno.bookmark.ui.home.adapter.ArticleHandlePopAdapter
import com.renveno.bookmark.ui.home.adapter.WaitReadAdapter
import com.renveno.bookmark.ui.home.dialog.ClassifyDialog
import com.renveno.bookmark.ui.home.dialog.FROM_ARTICLE_CLASSIFY
import com.renveno.bookmark.ui.home.fragment.articleHandleList
import com.renveno.bookmark.ui.home.view.EmptyPageView
import com.renveno.bookmark.ui.search.SearchActivity
import com.google.gson.JsonArray

/**
 * Intent extra keys read in onCreate. A missing id becomes 0 and a missing name becomes the empty
 * string, and that name is also the preference key for the cache.
 */
const val CLASS_ID = "class_id"
const val CLASS_NAME = "class_name"

class ArticleClassifyDetailActivity : CustomBarActivity(), View.OnClickListener {
    private var mClassId = 0
    /**
     * The next page to request. It is reset to 0 on first load and on pull refresh, and it goes up
     * by one after each successful page.
     */
    private var pageIndex = 0
    /**
     * Taken from the last successful response. The load-more listener only sends a request while
     * this is true.
     */
    private var mHasMore: Boolean = false
    private var mClassName = ""
    /**
     * This same list instance is handed to mAdapter. Any change to it must be followed by
     * notifyDataSetChanged to show on screen.
     */
    private val mBlogList = arrayListOf<Blog>()
    private val mAdapter by lazy {
        WaitReadAdapter(mBlogList, FROM_ARTICLE_CLASSIFY)
    }
    private val pageSize = 20
    /**
     * Index of the last long-pressed item. It is -1 until the first long press, and the action
     * menu ignores clicks while it is -1.
     */
    private var mPosition = -1

    private val mPopAdapter by lazy {
        ArticleHandlePopAdapter(articleHandleList)
    }
    /**
     * The "more" dropdown. Its article-order row is hidden, and its search and batch-edit rows
     * send clicks to onClick.
     */
    private val mEditWindow by lazy {
        val mPopView = layoutInflater.inflate(R.layout.layout_home_more_pop, null)
        mPopView.findViewById<View>(R.id.layout_article_order).visibility = View.GONE
        mPopView.findViewById<LinearLayout>(R.id.home_search).setOnClickListener(this)
        mPopView.findViewById<LinearLayout>(R.id.home_batch_edit).setOnClickListener(this)
        PopupWindow(mPopView, dip(150f), WindowManager.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ContextCompat.getDrawable(this@ArticleClassifyDetailActivity, R.drawable.bg_home_more_pop))
        }
    }
    /**
     * The per-item action menu, 162dp by 270dp, listing articleHandleList. Its touch and
     * background settings are applied in initPopupWindow.
     */
    private val mPopupWindow by lazy {
        val mPopView = layoutInflater.inflate(R.layout.article_hand_pop_window, null)
        val articleHandRecycle = mPopView.findViewById<RecyclerView>(R.id.article_hand_recycle)
        articleHandRecycle.layoutManager = LinearLayoutManager(this)
        articleHandRecycle.adapter = mPopAdapter
        PopupWindow(mPopView, dip(162f), dip(270f))
    }
    /**
     * The intent extras must be read before initView and requestData, because the title, the
     * request and the cache key all use the class id and name.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_classify_detail)
        intent?.also {
            mClassId = it.getIntExtra(CLASS_ID, 0)
            mClassName = it.getStringExtra(CLASS_NAME) ?: ""
        }
        initView()
        initPopupWindow()
        initListener()
        requestData(LoadType.first)
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_complete).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_has_read).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_classify).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.check_layout).setOnClickListener(this)
        // Remembers which item was pressed and toggles the action menu at that row. Returning true
        // consumes the long click.
        mAdapter.setOnItemLongClickListener { _, view, position ->
            mPosition = position
            showHandleWindow(view)
            true
        }
        // requestData resets pageIndex only for LoadType.first, so pull refresh has to reset it
        // here to request page 0.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            pageIndex = 0
            requestData(LoadType.pull_refresh)
        }
        // Nothing is requested once the last response reported no more pages.
        mAdapter.setOnLoadMoreListener({
            if (mHasMore) requestData(LoadType.load_more)
        }, findViewById(R.id.classify_detail_recycle))
        findViewById<LinearLayout>(R.id.arrow_back).setOnClickListener { finish() }
        // Any notifyClassifyDetail event reloads from page 0. bindToLifecycle ends the
        // subscription with the activity.
        Behaviors.notifyClassifyDetail.compose(bindToLifecycle()).subscribeBy {
            requestData(LoadType.first)
        }
        // The event carries the ids of removed blogs. Removing through the iterator avoids a
        // ConcurrentModificationException, and the cache is rewritten so an offline fallback
        // matches the list.
        Behaviors.deleteBlogFromClassifyDetail.compose(bindToLifecycle()).subscribeBy {
            val iterator = mBlogList.iterator()
            while (iterator.hasNext()) {
                if (it.contains(iterator.next().blogId)) {
                    iterator.remove()
                }
            }
            PreferenceUtil.putJsonArray(mClassName, mBlogList)
            mAdapter.notifyDataSetChanged()
            notifyEmptyView()
        }

        // Only titles are changed, in place, on the blogs whose id matches the event's blog.
        Behaviors.updateTitleFromClassifyDetail.compose(bindToLifecycle()).subscribeBy { blog ->
            mBlogList.map {
                if (it.blogId == blog.blogId) {
                    it.blogTitle = blog.blogTitle
                }
            }
            mAdapter.notifyDataSetChanged()
            notifyEmptyView()
        }
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            mEditWindow.showAsDropDown(findViewById(R.id.iv_more), -dip(97f), -dip(7f))
        }
        findViewById<CheckBox>(R.id.check_box).setOnCheckedChangeListener { buttonView, isChecked ->
            buttonView.isChecked = isChecked
        }
    }

    /**
     * Example: a first load sends page 0 with size 20, and success moves pageIndex to 1, so the
     * next load_more asks for page 1. The second block runs on request failure and the third hides
     * both loading indicators.
     */
    private fun requestData(type: LoadType) {
        if (type == LoadType.first) {
            pageIndex = 0
            showLoading(true)
        }
        vilyaSpiceMgr.executeKt(GetBlogListByClassRequest(mClassId, pageIndex, pageSize), {
            // Success needs both a success flag and non-null data. Otherwise the list is left as
            // it is, and only a load_more is marked as failed.
            if (it.isSuccess() && it.data != null) {
                val data = it.data!!
                pageIndex++
                if (type == LoadType.first || type == LoadType.pull_refresh) {
                    mBlogList.clear()
                }
                // Header counter, for example "(3/20)" for 3 read out of 20 in the class.
                findViewById<TextView>(R.id.has_read_num).text = "(" + data.readCount + "/" + data.totalCount + ")"
                mBlogList.addAll(data.blogList ?: listOf())
                // The whole accumulated list is cached after every page, not just the new page.
                PreferenceUtil.putJsonArray(mClassName, mBlogList)
                mHasMore = data.hasMore ?: false
                if (mHasMore) {
                    mAdapter.loadMoreComplete()
                } else {
                    mAdapter.loadMoreEnd()
                }
                mAdapter.notifyDataSetChanged()
            } else if (type == LoadType.load_more) mAdapter.loadMoreFail()
            notifyEmptyView()
        }, {
            // Falls back to the cached list for this class name. For example, 45 cached blogs give
            // pageIndex 45 / 20 = 2 with integer division.
            val blogCacheList = PreferenceUtil.getJsonArray(mClassName, Blog::class.java)
            mBlogList.clear()
            mBlogList.addAll(blogCacheList ?: listOf())
            // The page counter follows the restored pages, so load-more goes on after them.
            pageIndex = mBlogList.size / pageSize
            mAdapter.notifyDataSetChanged()
            notifyEmptyView()
            if (type == LoadType.load_more) mAdapter.loadMoreFail()
        }, {
            showLoading(false)
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        })
    }

    private fun initView() {
        findViewById<TextView>(R.id.center_text).text = mClassName
        findViewById<TextView>(R.id.current_title).text = mClassName
        findViewById<RecyclerView>(R.id.classify_detail_recycle).apply {
            layoutManager = LinearLayoutManager(this@ArticleClassifyDetailActivity)
            adapter = mAdapter
        }
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeColors(ContextCompat.getColor(Cxt.get(), R.color.color_D4A257))
        // The empty page has its retry button hidden. notifyEmptyView decides when it is shown.
        findViewById<EmptyPageView>(R.id.net_error_layout).apply {
            setEmptyImage(R.drawable.bg_empty_wait_read)
                    .setEmptyText("快去收藏文章，开始阅读吧")
                    .setBtnVisible(false)
        }

    }

    /**
     * Touching mPopupWindow here creates the lazy menu, so it is configured before the first long
     * press.
     */
    private fun initPopupWindow() {
        mPopupWindow.apply {
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        mPopAdapter.setOnItemChildClickListener { adapter, _, position ->
            if (mPosition == -1) return@setOnItemChildClickListener
            // The action is picked by matching the item's text against these labels, so they must
            // equal the entries of articleHandleList.
            when ("${adapter.getItem(position)}") {
                "分类" -> {
                    // A one-element array lets the single-item action reuse the same dialog and
                    // request used for batch editing.
                    val gsonArray = JsonArray().apply {
                        add(mBlogList[mPosition].blogId)
                    }
                    ClassifyDialog().showClassifyDialog(supportFragmentManager, gsonArray, FROM_ARTICLE_CLASSIFY)
                }
                "删除" -> changeBookmarkToRecycled(mBlogList[mPosition])
                "已读" -> {
                    val gsonArray = JsonArray().apply {
                        add(mBlogList[mPosition].blogId)
                    }
                    changeBlogHasRead(gsonArray)
                }
                "分享" -> {
                    mBlogList[mPosition].apply {
                        this@ArticleClassifyDetailActivity.articleShare(this)
                    }
                }
            }
            // The menu closes after any item click, even when the text matches no label.
            mPopupWindow.dismiss()
        }
    }

    /**
     * Exactly one of the list and the empty page is visible. The empty page shows when mBlogList
     * has no items.
     */
    private fun notifyEmptyView() {
        findViewById<RecyclerView>(R.id.classify_detail_recycle).visibility = if (mBlogList.isEmpty()) View.GONE else View.VISIBLE
        findViewById<EmptyPageView>(R.id.net_error_layout).visibility = if (!mBlogList.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Recycles one blog. On success it is removed from the list with remove, which matches by
     * equals, and the classify tab, wait-read list and note tab are told about it.
     */
    private fun changeBookmarkToRecycled(blog: Blog) {
        showLoading(true)
        vilyaSpiceMgr.executeKt(BatchChangeBookmarkToRecycledRequest(JsonArray().apply {
            add(blog.blogId)
        }), success = {
            if (it.isSuccess()) {
                mBlogList.remove(blog)
                mAdapter.notifyDataSetChanged()
                Behaviors.notifyClassifyTab.onNext(true)
                Behaviors.deleteBlogFromWaitRead.onNext(arrayListOf(blog.blogId))
                Behaviors.deleteBlogFromNoteTab.onNext(arrayListOf(blog.blogId))
            }
            notifyEmptyView()
        }, fail = {
            UIToast.toast(it?.currMessage)
        }, completion = {
            showLoading(false)
        })
    }

    /**
     * Removes only the ids echoed back in the response data, not the ids that were sent. On
     * success the data is expected to be non-null because of the !! operator.
     */
    private fun batchChangeBookmarkToRecycled(ids: JsonArray) {
        showLoading(true)
        vilyaSpiceMgr.executeKt(BatchChangeBookmarkToRecycledRequest(ids), success = {
            if (it.isSuccess()) {
                val iterator = mBlogList.iterator()
                while (iterator.hasNext()) {
                    if (it.data!!.ids.contains(iterator.next().blogId)) {
                        iterator.remove()
                    }
                }
                mAdapter.notifyDataSetChanged()
                Behaviors.notifyClassifyTab.onNext(true)
                Behaviors.deleteBlogFromWaitRead.onNext(it.data!!.ids.toList())
                Behaviors.deleteBlogFromNoteTab.onNext(it.data!!.ids.toList())
            }
            notifyEmptyView()
        }, fail = {
            UIToast.toast(it?.currMessage)
        }, completion = {
            showLoading(false)
        })
    }

    /**
     * Marked blogs stay in the list with readPercent set to 100, so the empty view is not
     * rechecked here.
     */
    private fun changeBlogHasRead(ids: JsonArray) {
        showLoading(true)
        vilyaSpiceMgr.executeKt(BatchChangeBookmarkToReadRequest(ids), success = {
            if (it.isSuccess()) {
                mBlogList.map { blog ->
                    if (it.data!!.ids.contains(blog.blogId)) {
                        blog.readPercent = 100f
                    }
                }
                mAdapter.notifyDataSetChanged()
                Behaviors.notifyClassifyTab.onNext(true)
            }
        }, fail = {
            UIToast.toast(it?.currMessage)
        }, completion = {
            showLoading(false)
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Select-all flips from the current check box state. If it was checked, every blog is
            // unchecked, and the other way round.
            R.id.check_layout -> {
                val isSelectAll = findViewById<CheckBox>(R.id.check_box).isChecked
                findViewById<CheckBox>(R.id.check_box).isChecked = !isSelectAll
                mBlogList.forEach { it.isCheck = !isSelectAll }
                mAdapter.notifyDataSetChanged()
            }
            // Leaves edit mode by clearing every check, turning off adapter edit mode and
            // restoring the normal top bar.
            R.id.tv_complete -> {
                mBlogList.forEach { it.isCheck = false }
                mAdapter.setEdit(false)
                findViewById<CheckBox>(R.id.check_box).isChecked = false
                findViewById<RelativeLayout>(R.id.bottom_edit_layout).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.top_bar_layout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.top_edit_layout).visibility = View.GONE
            }
            // Collects the ids of checked blogs and sends them in one recycle request.
            R.id.tv_delete -> {
                val gsonArray = JsonArray()
                mBlogList.forEach {
                    if (it.isCheck) {
                        gsonArray.add(it.blogId)
                    }
                }
                batchChangeBookmarkToRecycled(gsonArray)
            }
            R.id.home_search -> {
                startActivity(Intent(this, SearchActivity::class.java))
                mEditWindow.dismiss()
            }
            // Enters edit mode by swapping the top bar for the edit bar and showing the bottom
            // action bar.
            R.id.home_batch_edit -> {
                mAdapter.setEdit(true)
                findViewById<RelativeLayout>(R.id.bottom_edit_layout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.top_bar_layout).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.top_edit_layout).visibility = View.VISIBLE
                mEditWindow.dismiss()
            }
            R.id.tv_has_read -> {
                val gsonArray = JsonArray()
                mBlogList.forEach {
                    if (it.isCheck) {
                        gsonArray.add(it.blogId)
                    }
                }
                changeBlogHasRead(gsonArray)
            }
            // The classify dialog only opens when at least one blog is checked.
            R.id.tv_classify -> {
                val gsonArray = JsonArray()
                mBlogList.forEach {
                    if (it.isCheck) {
                        gsonArray.add(it.blogId)
                    }
                }
                if (gsonArray.size() > 0) {
                    ClassifyDialog().showClassifyDialog(supportFragmentManager, gsonArray, FROM_ARTICLE_CLASSIFY)
                }
            }
        }
    }

    /**
     * Toggles the action menu. It opens below the item when 280dp of room is left below it, and
     * otherwise 216dp above the item's top. For example, on a 2000px screen at density 1, an item
     * ending at 1500 (below 1720) gets the menu at y 1500. An item ending at 1800 gets it at its
     * top minus 216. The x is the screen width minus 193dp.
     */
    private fun showHandleWindow(view: View) {
        if (!mPopupWindow.isShowing) {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            if (location[1] + view.height < resources.displayMetrics.heightPixels - dip(280f)) {
                mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, resources.displayMetrics.widthPixels - dip(193f), location[1] + view.height)
            } else {
                mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, resources.displayMetrics.widthPixels - dip(193f), location[1] - dip(216f))
            }
        } else {
            mPopupWindow.dismiss()
        }
    }
}
