/*
 * Hosts four home list pages in a ViewPager under a sliding tab bar, with a "more" popup offering
 * search, batch edit and sort order. The popup is rebuilt on each opening to fit whichever page
 * the adapter reports as curFragment. Its sort rows and ticks come from that page's
 * ArticleOrderListener, and a tapped sort row is written back through setArticleOrderType. Batch
 * editing starts from the popup and locks paging. The public handEdit methods then forward each
 * action to the current page when it implements BatchEditListener, and handEditComplete unlocks
 * paging again.
 */
package com.renveno.bookmark.ui.home.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.utils.PreferenceUtil
import com.renveno.bookmark.base.control.NetInfo
import com.renveno.bookmark.base.control.NetWorkListener
import com.renveno.bookmark.base.ext.dip
import com.renveno.bookmark.base.ext.selectBy
import com.renveno.bookmark.rx.Behaviors
import com.renveno.bookmark.tabbar.CustomSupportFragment
import com.renveno.bookmark.tabbar.CustomViewPager
import com.renveno.bookmark.tabbar.TabItemContent
import com.renveno.bookmark.tabbar.TabItemFragment
import com.renveno.bookmark.ui.home.ArticleClassifyAdapter
import com.renveno.bookmark.ui.home.ArticleOrderListener
import com.renveno.bookmark.ui.home.BatchEditListener
import com.renveno.bookmark.ui.home.SlidingTabLayout
import com.renveno.bookmark.ui.search.SearchActivity
import kotlinx.android.synthetic.main.fragment_home.*

//针对文章列表排序
const val CLASSIFY_ORDER_TYPE = "classify_order_type"

/**
 * mTitleList and mFragmentList are index-aligned: tab i shows title i and page i, and onClick
 * looks up titles by the current tab index.
 */
class HomeFragment : TabItemFragment(), View.OnClickListener,
    NetWorkListener, TabItemContent {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        initListener()

        requestNetData()
    }

    private fun initListener() {
        // iv_more opens the popup; showPopWindow ignores the tap while the pager is moving.
        iv_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showPopWindow()
            }

        })
        // Only the scroll state is tracked, for the guard in showPopWindow.
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                mScrollState = state
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

            }

        })
    }

    /**
     * Last ViewPager scroll state. It starts at 0, which equals SCROLL_STATE_IDLE, so the menu can
     * open before any swipe.
     */
    private var mScrollState: Int = 0
    private fun showPopWindow() {
        // Opens only when not already showing and the pager is idle, so curFragment is a settled
        // page while the rows are set up.
        if (!mPopupWindow.isShowing && mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            //根据当前的fragment显示不同的样式
            val articleOrderLayout =
                mPopupWindow.contentView.findViewById<LinearLayout>(R.id.layout_article_order)
            // The sort section is visible only on the classify page.
            articleOrderLayout.visibility =
                if (mAdapter.curFragment is HomeClassifyFragment) View.VISIBLE else View.GONE

            val batchEditLayout =
                mPopupWindow.contentView.findViewById<LinearLayout>(R.id.home_batch_edit)
            // Batch edit is hidden on the classify and note pages and shown on the others.
            batchEditLayout.visibility =
                if (mAdapter.curFragment is HomeClassifyFragment
                    || mAdapter.curFragment is HomeNoteFragment
                ) View.GONE else View.VISIBLE

            val itemOrderThree = mPopupWindow.contentView.findViewById<LinearLayout>(R.id.item_order_three)

            val textOrderOne = mPopupWindow.contentView.findViewById<TextView>(R.id.text_order_one)
            val textOrderTwo = mPopupWindow.contentView.findViewById<TextView>(R.id.text_order_two)
            val textOrderThree = mPopupWindow.contentView.findViewById<TextView>(R.id.text_order_three)

            val tickOrderOne = mPopupWindow.contentView.findViewById<ImageView>(R.id.tick_order_one)
            val tickOrderTwo = mPopupWindow.contentView.findViewById<ImageView>(R.id.tick_order_two)
            val tickOrderThree = mPopupWindow.contentView.findViewById<ImageView>(R.id.tick_order_three)
            // Stays 0 when the page has no order listener.
            var orderType = 0
            if (mAdapter.curFragment is ArticleOrderListener) {
                orderType = (mAdapter.curFragment as ArticleOrderListener).getArticleOrderType()
            }
            // Each page gets its own row labels, and the tick goes on the row whose OrderType
            // matches. Example: on the cold-place page with TYPE_READ_STATE, only the second tick
            // is VISIBLE. INVISIBLE keeps the space of the unticked marks.
            if (mAdapter.curFragment is HomeClassifyFragment) {
                Log.e("HomeFragment", "--------------------HomeClassifyFragment")
                itemOrderThree.visibility = View.VISIBLE
                textOrderOne.text = getString(R.string.on_create_time)
                textOrderTwo.text = getString(R.string.on_classify_name)
                textOrderThree.text = getString(R.string.on_collect_count)
                tickOrderOne.visibility = if (orderType == OrderType.TYPE_CREATE_TIME.type) View.VISIBLE else View.INVISIBLE
                tickOrderTwo.visibility = if (orderType == OrderType.TYPE_CLASSIFY_NAME.type) View.VISIBLE else View.INVISIBLE
                tickOrderThree.visibility = if (orderType == OrderType.TYPE_COLLECT_COUNT.type) View.VISIBLE else View.INVISIBLE
            } else if (mAdapter.curFragment is HomeColdPlaceFragment) {
                Log.e("HomeFragment", "--------------------当前的fragment为HomeColdPlaceFragment")
                // The cold-place and note pages have two options, so the third row is removed.
                itemOrderThree.visibility = View.GONE
                textOrderOne.text = getString(R.string.on_collect_time)
                textOrderTwo.text = getString(R.string.on_read_state)
                tickOrderOne.visibility = if (orderType == OrderType.TYPE_COLLECT_TIME.type) View.VISIBLE else View.INVISIBLE
                tickOrderTwo.visibility = if (orderType == OrderType.TYPE_READ_STATE.type) View.VISIBLE else View.INVISIBLE
            } else if (mAdapter.curFragment is HomeNoteFragment) {
                itemOrderThree.visibility = View.GONE
                textOrderOne.text = getString(R.string.on_collect_time)
                textOrderTwo.text = getString(R.string.on_article_classify)
                tickOrderOne.visibility = if (orderType == OrderType.TYPE_COLLECT_TIME.type) View.VISIBLE else View.INVISIBLE
                tickOrderTwo.visibility = if (orderType == OrderType.TYPE_ARTICLE_CLASSIFY.type) View.VISIBLE else View.INVISIBLE
            }
            val rootLayout =
                mPopupWindow.contentView.findViewById<LinearLayout>(R.id.rootLayout)
            context?.let {
                // The classify page gets a different background from the other pages, matching its
                // visible sort section.
                rootLayout.background = selectBy(mAdapter.curFragment !is HomeClassifyFragment,
                    ContextCompat.getDrawable(it, R.drawable.bg_home_more_pop),
                    ContextCompat.getDrawable(it, R.drawable.bg_home_more_pop_long))
            }
            mPopupWindow.setBackgroundDrawable(ColorDrawable())
            // Drops the popup below iv_more, moved by the two negative offsets; activity!!
            // requires the fragment to be attached.
            mPopupWindow.showAsDropDown(
                iv_more,
                -dip(activity!!, 97f),
                -dip(activity!!, 7f)
            )
        }

    }

    private fun requestNetData() {

    }

    private fun initView() {
        view_pager.adapter = mAdapter
        mAdapter.setFragmentsAndTitles(mFragmentList, mTitleList)
        // A limit equal to the page count (4) keeps every page alive off-screen, so switching tabs
        // keeps each page's loaded list.
        view_pager.offscreenPageLimit = mFragmentList.size
        tabLayout.setViewPager(view_pager)
    }

    /**
     * Each handled row closes the popup after acting.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.home_search ->{
                startActivity(Intent(context, SearchActivity::class.java))
                mPopupWindow.dismiss()
            }
            R.id.home_batch_edit ->{
                (mAdapter.curFragment as? BatchEditListener)?.let {
                    // Paging is locked while editing so the edited page stays current;
                    // handEditComplete unlocks it.
                    view_pager.setNoScroll(true)
                    it.edit(true)
                    // Broadcasts the current tab's title, taken from mTitleList by tab index.
                    Behaviors.isBatchEditState.onNext(mTitleList[tabLayout.currentTab])
                }
                mPopupWindow.dismiss()
            }
            // Maps the first row to the current page's first option: creation time on the classify
            // page, collect time elsewhere.
            R.id.item_order_one ->{
                if (mAdapter.curFragment is ArticleOrderListener) {
                    val curFragment = mAdapter.curFragment as ArticleOrderListener
                    val orderType = when (curFragment) {
                        is HomeClassifyFragment -> {
                            OrderType.TYPE_CREATE_TIME.type
                        }
                        is HomeColdPlaceFragment -> {
                            OrderType.TYPE_COLLECT_TIME.type
                        }
                        is HomeNoteFragment -> {
                            OrderType.TYPE_COLLECT_TIME.type
                        }
                        else -> {
                            OrderType.TYPE_COLLECT_TIME.type
                        }
                    }
                    curFragment.setArticleOrderType(orderType)
                    // Only the classify page's choice is saved under CLASSIFY_ORDER_TYPE; other
                    // pages keep theirs in memory.
                    if (curFragment is HomeClassifyFragment) {
                        PreferenceUtil.put(CLASSIFY_ORDER_TYPE, orderType)
                    }
                }
                mPopupWindow.dismiss()
            }
            // Second row: classify name, read state or article classify, depending on the page;
            // any other listener falls back to collect time.
            R.id.item_order_two ->{
                if (mAdapter.curFragment is ArticleOrderListener) {
                    val curFragment = mAdapter.curFragment as ArticleOrderListener
                    val orderType = when (curFragment) {
                        is HomeClassifyFragment -> {
                            OrderType.TYPE_CLASSIFY_NAME.type
                        }
                        is HomeColdPlaceFragment -> {
                            OrderType.TYPE_READ_STATE.type
                        }
                        is HomeNoteFragment -> {
                            OrderType.TYPE_ARTICLE_CLASSIFY.type
                        }
                        else -> {
                            OrderType.TYPE_COLLECT_TIME.type
                        }
                    }
                    curFragment.setArticleOrderType(orderType)
                    if (curFragment is HomeClassifyFragment) {
                        PreferenceUtil.put(CLASSIFY_ORDER_TYPE, orderType)
                    }
                }
                mPopupWindow.dismiss()
            }
            // The third row exists only on the classify page; elsewhere it is hidden and a tap
            // changes nothing.
            R.id.item_order_three ->{
                if (mAdapter.curFragment is ArticleOrderListener) {
                    val curFragment = mAdapter.curFragment as ArticleOrderListener
                    if (curFragment is HomeClassifyFragment) {
                        curFragment.setArticleOrderType(OrderType.TYPE_COLLECT_COUNT.type)
                        PreferenceUtil.put(
                            CLASSIFY_ORDER_TYPE,
                            OrderType.TYPE_COLLECT_COUNT.type
                        )
                    }
                }
                mPopupWindow.dismiss()
            }
        }
    }

    override fun netChange(netInfo: NetInfo) {
        // Reacts only when the network comes back, going from no connection to some connection,
        // while this fragment is added and visible to the user.
        if (netInfo.preType == NetInfo.NetType.NONE && netInfo.currType != NetInfo.NetType.NONE && userVisibleHint && isAdded) {
            requestNetData()
        }
    }

    override fun onReSelect() {

    }

    override fun onSelect() {

    }

    override fun onDeSelect() {

    }

    private val mTitleList = arrayListOf("待读", "归档", "冷宫", "笔记")
    /**
     * The page instances are created once with this fragment, so the listeners HomeFragment calls
     * live as long as it does.
     */
    private val mFragmentList = arrayListOf<CustomSupportFragment>(
        HomeWaitReadFragment(),
        HomeClassifyFragment(),
        HomeColdPlaceFragment(),
        HomeNoteFragment()
    )
    /**
     * Uses childFragmentManager, so the pages are children of this fragment.
     */
    private val mAdapter by lazy { ArticleClassifyAdapter(childFragmentManager) }

    /**
     * Built on the first showPopWindow call; this fragment handles clicks on all five rows, which
     * onClick routes by id.
     */
    private val mPopupWindow by lazy {
        val pop = layoutInflater.inflate(R.layout.layout_home_more_pop, null)
        pop.findViewById<LinearLayout>(R.id.home_search).setOnClickListener(this)

        pop.findViewById<LinearLayout>(R.id.home_batch_edit).setOnClickListener(this)
        pop.findViewById<LinearLayout>(R.id.item_order_one).setOnClickListener(this)
        pop.findViewById<LinearLayout>(R.id.item_order_two).setOnClickListener(this)
        pop.findViewById<LinearLayout>(R.id.item_order_three).setOnClickListener(this)

        // The width is fixed and the height wraps the visible rows.
        val width = dip(activity!!, 150F)
        PopupWindow(pop, width, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Outside touches and focus let a tap elsewhere or the back key dismiss the menu.
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    }

    /**
     * Ends batch editing: it unlocks the paging locked in onClick and lets the current page clear
     * its selection, but only while this fragment is added.
     */
    fun handEditComplete() {
        if (isAdded()) {
            view_pager.setNoScroll(false)
            if (mAdapter.curFragment is BatchEditListener) {
                (mAdapter.curFragment as BatchEditListener).handEditComplete()
            }
        }
    }

    /**
     * Forwards to the current page when it implements BatchEditListener; the cold-place page
     * checks isAdded itself.
     */
    fun handEditDelete() {
        if (mAdapter.curFragment is BatchEditListener) {
            (mAdapter.curFragment as BatchEditListener).handEditDelete()
        }
    }

    /**
     * Same forwarding, for marking the checked blogs as read.
     */
    fun handEditHasRead() {
        if (mAdapter.curFragment is BatchEditListener) {
            (mAdapter.curFragment as BatchEditListener).handEditHasRead()
        }
    }

    /**
     * Same forwarding; the cold-place page opens the classify dialog only for a non-empty
     * selection.
     */
    fun handEditClassify() {
        if (mAdapter.curFragment is BatchEditListener) {
            (mAdapter.curFragment as BatchEditListener).handEditClassify()
        }
    }

    /**
     * Same forwarding, for select-all (true) or clear-all (false).
     */
    fun handEditChecked(isChecked: Boolean) {
        if (mAdapter.curFragment is BatchEditListener) {
            (mAdapter.curFragment as BatchEditListener).handEditChecked(isChecked)
        }
    }

}
