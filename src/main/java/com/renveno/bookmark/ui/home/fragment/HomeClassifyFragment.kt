/*
 * Shows the user's bookmark classes in a list loaded from the server, sorted by an order type kept
 * in preferences. Each successful load, delete or rename writes the list to preferences as JSON,
 * and a failed load falls back to that cache. A long press on a non-system row opens a popup with
 * rename and delete. Both the popup and the add button open a dialog that sends add or update
 * requests. Reloads are also triggered by pull-to-refresh, a change of order type and two
 * Behaviors streams that are bound to the fragment lifecycle.
 */
package com.renveno.bookmark.ui.home.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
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
import com.renveno.bookmark.base.util.Cxt
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.base.widget.ChoiceView
import com.renveno.bookmark.net.request.AddBookmarkClassRequest
import com.renveno.bookmark.net.request.DeleteBookmarkClassRequest
import com.renveno.bookmark.net.request.GetBookmarkClassListRequest
import com.renveno.bookmark.net.request.UpdateBookmarkClassRequest
import com.renveno.bookmark.net.response.BlogClass
import com.renveno.bookmark.rx.Behaviors
import com.renveno.bookmark.tabbar.CustomSupportFragment
import com.renveno.bookmark.ui.home.ArticleOrderListener
import com.renveno.bookmark.ui.home.BatchEditListener
import com.renveno.bookmark.ui.home.adapter.ArticleHandlePopAdapter
import com.renveno.bookmark.ui.home.adapter.HomeClassifyAdapter
import com.renveno.bookmark.ui.home.view.ClassifyFootView
import com.renveno.bookmark.ui.home.view.EmptyPageView

/**
 * Preferences key for the JSON copy of mBlogClassList, written after successful loads, deletes and
 * renames and read when a load fails.
 */
const val BLOG_CLASS_LIST_CACHE = "blog_class_list_cache"

class HomeClassifyFragment : CustomSupportFragment(), ArticleOrderListener, BatchEditListener {

    private val mBlogClassList = ArrayList<BlogClass>()
    /**
     * Holds the stored order type; convertType maps it to the server's code only when a request is
     * built.
     */
    private var mOrderType = OrderType.TYPE_CREATE_TIME.type
    private val mAdapter by lazy { HomeClassifyAdapter(mBlogClassList) }
    /**
     * Stays null if no activity is attached on first access, and the safe call in notifyEmptyView
     * then skips it.
     */
    private val mFootView by lazy {
        activity?.let {
            ClassifyFootView(it)
        }
    }
    /**
     * Index of the last long-pressed row. It is -1 until the first long press, and the popup
     * listener ignores clicks while it is -1.
     */
    private var mPosition = -1

    /**
     * These labels are both the menu content and the keys matched in initPopupWindow, so they must
     * be changed together.
     */
    private val mHandleList = arrayListOf("重命名", "删除")

    private val mPopAdapter by lazy {
        ArticleHandlePopAdapter(mHandleList)
    }
    private val mPopupWindow by lazy {
        val contentView =
                layoutInflater.inflate(R.layout.article_hand_pop_window, null)

        val articleHandRecycle =
                contentView.findViewById<RecyclerView>(R.id.article_hand_recycle)
        articleHandRecycle.layoutManager = LinearLayoutManager(context)
        articleHandRecycle.adapter = mPopAdapter


        PopupWindow(contentView, dip( 162f), dip( 140f))
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_classify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        // 初始化文章操作pop
        initPopupWindow()

        // The last callback of requestData hides this loading indicator again.
        showLoading(true)
        // Read before requestData so the first load already uses the saved order.
        mOrderType =
                PreferenceUtil.get(CLASSIFY_ORDER_TYPE, OrderType.TYPE_CREATE_TIME.type)

        requestData()

        requireView().findViewById<RecyclerView>(R.id.classify_recycle).layoutManager =
                LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.classify_recycle).adapter = mAdapter

        // The adapter lives as long as the fragment, not its view, so this guard stops a second
        // footer from being added when the view is recreated.
        if (mAdapter.footerLayoutCount == 0) {
            mAdapter.addFooterView(mFootView)
        }

        // Reloads only on a true event; bindToLifecycle ends the subscription with the fragment's
        // lifecycle.
        Behaviors.notifyClassifyTab.compose(bindToLifecycle()).subscribeBy {
            if (it) {
                requestData()
            }
        }

        // 从Tab页面删除了文档后发的通知
        Behaviors.deleteBlogFromClassifyTab.compose(bindToLifecycle()).subscribeBy {
            if (it.isNotEmpty()) {
                requestData()
            }
        }
    }

    /**
     * On success with data, it updates the "(read/total)" count, replaces the list, caches it and
     * refreshes the adapter. On failure it restores the cache if one exists and otherwise keeps
     * the current list. Both paths then update the empty view, and the last callback stops the
     * loading and refresh spinners.
     */
    private fun requestData() {
        getVilyaSpiceMgr().executeKt(GetBookmarkClassListRequest(convertType(mOrderType)),
                {
                    it.data?.let { data ->

                        requireView().findViewById<TextView>(R.id.blog_total_count).text =
                                "(${data.readCount}/${data.totalCount})"

                        // The count label is hidden when totalCount is 0.
                        requireView().findViewById<TextView>(R.id.blog_total_count).visibility =
                                if (data.totalCount > 0) View.VISIBLE else View.GONE

                        // The list is cleared and refilled in place rather than replaced, because
                        // the adapter holds this same list. A null blogClassList empties it.
                        mBlogClassList.clear()
                        mBlogClassList.addAll(data.blogClassList ?: emptyList())

                        PreferenceUtil.putJsonArray(BLOG_CLASS_LIST_CACHE, mBlogClassList)

                        mAdapter.notifyDataSetChanged()
                    }
                    notifyEmptyView()
                },
                {
                    val cacheList: List<BlogClass>? =
                            PreferenceUtil.getJsonArray(BLOG_CLASS_LIST_CACHE, BlogClass::class.java)
                    cacheList?.let {
                        mBlogClassList.clear()
                        mBlogClassList.addAll(cacheList)
                        mAdapter.notifyDataSetChanged()
                    }
                    notifyEmptyView()
                },
                {
                    showLoading(false)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing =
                            false
                }
        )
    }

    private fun initView() {

        requireView().findViewById<EmptyPageView>(R.id.net_error_layout)
                .setEmptyImage(R.drawable.bg_empty_classify)
                .setEmptyText("快去创建分类，开始归档吧").setBtnVisible(false)

        // Type 0 selects the create mode of the dialog.
        requireView().findViewById<ChoiceView>(R.id.add_classify).setOnClickListener {
            // 新建收藏夹
            showAddOrUpdateDialog(0, null)
        }

        // 下拉刷新模块
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
                .setColorSchemeColors(ContextCompat.getColor(Cxt.get(), R.color.color_D4A257))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            requestData()
        }

        // 列表长按
        mAdapter.setOnItemLongClickListener { _, view, position ->
            mPosition = position
            // 系统默认分类长按不做处理
            if (mBlogClassList[mPosition].classId > 0) {
                // Rows with classId 0 or below are system defaults and get no menu, although
                // mPosition is still updated for them. Returning true consumes the long press.
                showHandleWindow(view)
            }
            true
        }
    }

    /**
     * 显示操作窗口
     */
    private fun showHandleWindow(anchor: View) {
        if (mPopupWindow.isShowing) {
            mPopupWindow.dismiss()
        } else {
            // Example: anchor top 1500, height 100, screen height 2000. If dip(280f) is 840, 1600
            // is not below 1160, so the popup opens above at 1500 minus dip(170f).
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            // 判断弹框显示向上还是向下
            if (location[1] + anchor.height < resources.displayMetrics.heightPixels - dip( 280f)) {
                mPopupWindow.showAtLocation(
                        anchor,
                        Gravity.NO_GRAVITY,
                        resources.displayMetrics.widthPixels - dip(193f),
                        location[1] + anchor.height
                )
            } else {
                mPopupWindow.showAtLocation(
                        anchor,
                        Gravity.NO_GRAVITY,
                        resources.displayMetrics.widthPixels - dip(193f),
                        location[1] - dip(170f)
                )
            }
        }
    }

    private fun initPopupWindow() {
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.isFocusable = true
        mPopupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The popup is dismissed after either entry is handled, and also for an unmatched label.
        mPopAdapter.setOnItemChildClickListener { adapter, _, position ->
            if (mPosition == -1) {
                return@setOnItemChildClickListener
            }
            when (adapter.getItem(position).toString()) {
                "重命名" -> showAddOrUpdateDialog(1, mBlogClassList[mPosition])
                "删除" -> {
                    deleteBookmarkClass(mBlogClassList[mPosition])
                }
            }
            mPopupWindow.dismiss()
        }
    }

    /**
     * Removes the class from the local list by equality only when the response succeeds and
     * carries data, then re-caches the list. A non-success response toasts errMsg; no reload
     * follows either way.
     */
    private fun deleteBookmarkClass(blogClass: BlogClass) {
        showLoading(true)
        getVilyaSpiceMgr().executeKt(DeleteBookmarkClassRequest(blogClass.classId),
                {
                    if (it.isSuccess()) {
                        if (it.getData() != null) {
                            mBlogClassList.remove(blogClass)
                            PreferenceUtil.putJsonArray(BLOG_CLASS_LIST_CACHE, mBlogClassList)
                            mAdapter.notifyDataSetChanged()
                        }
                    } else {
                        UIToast.toast(it.errMsg)
                    }
                },
                { UIToast.toast(it?.currMessage) },
                { showLoading(false) }
        )
    }

    /**
     * 修改分类名称
     */
    private fun updateBookmarkClass(classId: Int, classifyName: String) {
        // Finds the row by classId and copies the name and update time from the response; a
        // missing blogClass gives "" and 0.
        showLoading(true)
        getVilyaSpiceMgr().executeKt(UpdateBookmarkClassRequest(classifyName, classId),
                {
                    it.data?.let { data ->
                        val index = mBlogClassList.indexOfFirst { it.classId == classId }
                        mBlogClassList[index].className = data.blogClass?.className ?: ""
                        mBlogClassList[index].updateTime = data.blogClass?.updateTime ?: 0
                        PreferenceUtil.putJsonArray(BLOG_CLASS_LIST_CACHE, mBlogClassList)
                        mAdapter.notifyDataSetChanged()
                    }
                },
                { UIToast.toast(it?.currMessage) },
                { showLoading(false) }
        )
    }

    /**
     * Type 0 creates a class and any other value renames blogClass. Confirm trims the input, and a
     * rename with a null blogClass sends classId 0.
     */
    private fun showAddOrUpdateDialog(type: Int, blogClass: BlogClass?) {
        context?.let {
            val dialog = Dialog(it)
            val view = LayoutInflater.from(it).inflate(R.layout.dialog_add_classify, null)
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            val editClassifyName = view.findViewById<EditText>(R.id.edit_classify_name)

            if (type == 0) {
                tvTitle.text = "新建收藏夹"
                editClassifyName.setText("")
            } else {
                tvTitle.text = "收藏夹重命名"
                editClassifyName.setText(blogClass?.className ?: "")
            }

            view.findViewById<TextView>(R.id.cancel).setOnClickListener {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            view.findViewById<TextView>(R.id.confirm).setOnClickListener {
                val classifyName = editClassifyName.text.toString().trim()
                if (type == 0) {
                    addBookmarkClassRequest(classifyName)
                } else {
                    updateBookmarkClass(blogClass?.classId ?: 0, classifyName)
                }
                // The dialog closes as soon as the request is started, whatever the result. An
                // empty name for a new class is rejected with a toast.
                dialog.dismiss()
            }

            dialog.setContentView(view)
            dialog.show()
        }
    }

    private fun addBookmarkClassRequest(classifyName: String) {
        // An empty trimmed name is stopped here without a request. On success the whole list is
        // reloaded instead of inserting the new class locally.
        if (classifyName.isNotEmpty()) {
            showLoading(true)
            getVilyaSpiceMgr().executeKt(AddBookmarkClassRequest(classifyName),
                    {
                        if (it.isSuccess()) {
                            requestData()
                        } else {
                            UIToast.toast(it.errMsg)
                        }
                    },
                    { UIToast.toast(it?.currMessage) },
                    { showLoading(false) }
            )
        } else {
            UIToast.toast("分类名称不能为空")
        }
    }

    override fun edit(isEdit: Boolean) {
        // Passes edit mode to the adapter; handEditComplete turns it off.
        mAdapter.setEdit(isEdit)
    }

    override fun handEditComplete() {
        mAdapter.setEdit(false)
    }

    override fun handEditDelete() {
        if (isAdded) {
            val listIterator = mBlogClassList.listIterator()
            while (listIterator.hasNext()) {
                if (listIterator.next().equals("check")) {
                    listIterator.remove()
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun handEditHasRead() {

    }

    override fun handEditChecked(isCheck: Boolean) {
        // Does nothing when the fragment is not added; otherwise it sets isCheck on every class
        // and redraws.
        if (isAdded) {
            for (item in mBlogClassList) {
                item.isCheck = isCheck
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun handEditClassify() {

    }

    override fun getArticleOrderType(): Int {
        // Returns the stored preference, not mOrderType.
        return PreferenceUtil.get(CLASSIFY_ORDER_TYPE, OrderType.TYPE_CREATE_TIME.type)
    }

    /**
     * Only sets the in-memory order and reloads; it does not write the preference.
     */
    override fun setArticleOrderType(type: Int) {
        mOrderType = type
        showLoading(true)
        requestData()
    }

    private fun notifyEmptyView() {
        requireView().findViewById<RecyclerView>(R.id.classify_recycle).visibility =
                if (mBlogClassList.isEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<EmptyPageView>(R.id.net_error_layout).visibility =
                if (mBlogClassList.isEmpty()) View.VISIBLE else View.GONE
        // The footer is shown only when there are more than 6 classes.
        mFootView?.setVisible(mBlogClassList.size > 6)
    }

    /**
     * Class name maps to 1, collect count to 2, and create time or any other value to 0.
     */
    private fun convertType(type: Int): Int {
        return when (type) {
            OrderType.TYPE_CLASSIFY_NAME.type -> 1
            OrderType.TYPE_COLLECT_COUNT.type -> 2
            else -> 0
        }
    }
}
