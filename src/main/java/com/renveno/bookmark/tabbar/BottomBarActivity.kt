/*
 * Base for screens with a bottom tab bar over a view pager. Subclasses supply the pager, the bar
 * and a fragment for each tab item of type T. initTabItems replaces the items and calls
 * reBuildBar, which rebuilds the bar views, the NavigationController and the pager adapter. Until
 * then controller is null and both lists are empty. The controller's selected index is used to
 * index both fragments and tabItems. The activity registers itself as the tab listener and
 * forwards lifecycle and selection changes to the selected fragment.
 */
package com.renveno.bookmark.tabbar

import com.renveno.bookmark.rx.CustomBarActivity
import com.zenrilor.wood.widgets.tabbar.TabBarItem

abstract class BottomBarActivity<T> : CustomBarActivity(), OnTabItemSelectedListener {

    abstract fun getViewPager(): CustomViewPager

    abstract fun getBottomBar(): PageBottomTabLayout

    private var controller: NavigationController? = null

    /**
     * reBuildBar replaces this list rather than changing it, so a list returned earlier by
     * getFragments keeps the old fragments.
     */
    private var fragments = ArrayList<TabItemFragment>()

    /**
     * Cleared and refilled in place, so the list returned by getTabItems reflects every later
     * initTabItems.
     */
    private val tabItems: ArrayList<T> = ArrayList()

    abstract fun fragmentForTabItem(tabItem: T): TabItemFragment

    /**
     * 初始化TabBarItems
     * @param items
     */
    fun initTabItems(items: List<T>) {
        tabItems.clear()
        tabItems.addAll(items)
        val fragments = mutableListOf<TabItemFragment>()
        // fragmentForTabItem runs for every item, but its fragment is kept only when the item is
        // non-null.
        for (item in tabItems) {
            val fragment = fragmentForTabItem(item)
            if (item != null) {
                fragments.add(fragment)
            }
        }
        reBuildBar(fragments)
    }

    fun getSelectedIndex(): Int {
        // Falls back to 0 before reBuildBar has created a controller.
        return controller?.selected ?: 0
    }

    /**
     * 获取可变的FragmentList
     * @return list
     */
    fun getFragments(): List<TabItemFragment> {
        return fragments
    }

    /**
     * 当前选中的
     * @return fragment
     */
    fun getSelectedFragment(): TabItemFragment? {
        // Example: with three fragments and selection 1 this returns fragments[1]. Before a
        // controller exists it returns fragments[0].
        return if (fragments.isNotEmpty()) fragments[controller?.selected ?: 0]
        else null
    }


    /**
     * 获取可变的TabBarItems
     * @return list
     */
    fun getTabItems(): List<T> {
        return tabItems
    }

    /**
     * 获取当前选中的TabItem
     * @return
     */
    fun getCurrentTabItem(): T? {
        return if (tabItems.isNotEmpty()) tabItems[controller?.selected ?: 0]
        else null
    }

    /**
     * 设置当前选中
     * @param item
     */
    fun setCurrentTabItem(item: T) {
        if (tabItems.isNotEmpty()) {
            // indexOf compares with equals. An item that is not in the list leaves the selection
            // unchanged.
            val indexOfItem = tabItems.indexOf(item)
            if (indexOfItem == -1) return
            setSelectedIndex(indexOfItem)
        }
    }

    fun setMessageNumber(index: Int, messageNumber: Int) {
        controller?.setMessageNumber(index, messageNumber)
    }

    fun setSelectedIndex(selectedIndex: Int) {
        // A subclass vetoes the switch by returning true from onInterceptor. An index past the
        // fragment count falls back to page 0; for example, 5 with three fragments selects page 0.
        if (!onInterceptor(selectedIndex)) {
            //保证fragment的数量和其选中的index相契合
            getViewPager().setCurrentItem(if (selectedIndex < fragments.size) selectedIndex else 0, false)
        }
    }

    fun addTabItemSelectedListener(listener: OnTabItemSelectedListener) {
        // Does nothing while controller is null, that is, before reBuildBar.
        controller?.addTabItemSelectedListener(listener)
    }

    val currentViewPagerIndex: Int
        get() = getViewPager().getCurrentItem()

    private fun reBuildBar(list: List<TabItemFragment>) {
        fragments = ArrayList(list)
        // Clears the old tab views so that calling initTabItems again does not append duplicates.
        getBottomBar().removeAllViews()
        val builder: PageBottomTabLayout.CustomBuilder = getBottomBar().custom()
        for (fragment in fragments) {
            builder.addItem(newItem(fragment.tabBarItem))
        }
        controller = builder.build()
        getViewPager().setAdapter(TabItemFragmentPagerAdapter(fragments, supportFragmentManager))
        getViewPager().setNoScroll(true)
        getViewPager().setOffscreenPageLimit(list.size)
        getBottomBar().setupWithViewPager(getViewPager())
        // Registered only after build() so that controller is non-null and the listener is
        // actually added.
        addTabItemSelectedListener(this)
    }

    private fun newItem(tabBarItem: TabBarItem?): BaseTabItem {
        val item = FavItemView(this)
        // A null tabBarItem leaves the FavItemView uninitialized.
        tabBarItem?.let { it ->
            item.initialize(it.imageResId, it.title)
        }
        return item
    }

    override fun onResume() {
        super.onResume()
        val tabItemFragment = getSelectedFragment()
        // Fires only for a fragment already attached to this activity.
        if (tabItemFragment != null && tabItemFragment.isAdded) {
            tabItemFragment.willAppear() //当fragment已经add到BottomBarActivity了才通知和它相关的事件
        }
    }

    override fun onPause() {
        super.onPause()
        val tabItemFragment = getSelectedFragment()
        if (tabItemFragment != null && tabItemFragment.isAdded) {
            tabItemFragment.willHidden()
        }
    }


    override fun onSelected(index: Int, old: Int) {
        val currentFragment: TabItemFragment? = getSelectedFragment()
        // A negative or out-of-range old index yields null, so only the new fragment is notified.
        val oldFragment: TabItemContent? =
            if (old >= 0 && old < fragments.size && fragments[old] is TabItemContent) fragments[old] as TabItemContent else null
        // willAppear is skipped for a fragment already flagged userVisibleHint.
        if (currentFragment != null && currentFragment.isAdded && !currentFragment.userVisibleHint) {
            currentFragment.willAppear()
        }
        (currentFragment as? TabItemContent)?.onSelect()
        oldFragment?.onDeSelect()
    }

    override fun onRepeat(index: Int) {
        // Tapping the selected tab again reaches only fragments that implement TabItemContent.
        if (getSelectedFragment() is TabItemContent) {
            val currentFragment: TabItemContent =
                getSelectedFragment() as TabItemContent
            currentFragment.onReSelect()
        }
    }

    override fun onInterceptor(index: Int): Boolean {
        //默认false,可以在子类自定义拦截切换
        return false
    }
}
