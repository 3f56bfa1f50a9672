/*
 * build() hands its items to a private Controller that owns the selected index and the listener
 * list, and also adds the items as views and wires their clicks. setupWithViewPager must follow
 * build(): it returns doing nothing while no controller exists. Pager and bar then drive each
 * other, with guards in both directions against looping.
 */
package com.renveno.bookmark.tabbar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

/**
 * The bottom bar: items from custom().addItem(..).build() share its width, item 0 starts
 * checked, and a click selects an item through the returned NavigationController.
 */
class PageBottomTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Replaced by each build().
     */
    private var controller: Controller? = null

    fun custom(): CustomBuilder = CustomBuilder()

    inner class CustomBuilder {
        private val items = ArrayList<BaseTabItem>()

        fun addItem(item: BaseTabItem): CustomBuilder {
            items.add(item)
            return this
        }

        fun build(): NavigationController {
            val built = Controller(items)
            items.forEachIndexed { index, item ->
                addView(item, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
                item.setOnClickListener { built.setSelect(index) }
                // Only marks item 0, without calling listeners; it matches the Controller's
                // starting selected value of 0.
                item.setChecked(index == 0)
            }
            controller = built
            return built
        }
    }

    /**
     * Selecting an item shows its page, and showing a page selects its item.
     */
    fun setupWithViewPager(viewPager: ViewPager) {
        val navigation = controller ?: return
        navigation.viewPager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // After setSelect moves the pager, onPageSelected reports the index already
                // selected, so this guard stops a second round; only a swipe reaches setSelect.
                if (position != navigation.selected) navigation.setSelect(position)
            }
        })
    }

    private class Controller(private val items: List<BaseTabItem>) : NavigationController {
        private val listeners = ArrayList<OnTabItemSelectedListener>()
        private var selected = 0
        var viewPager: ViewPager? = null

        override fun setSelect(selectNum: Int) {
            // An index outside the items, e.g. 5 with four items, is ignored.
            if (selectNum !in items.indices) return
            if (selectNum == selected) {
                // Tapping the current item only fires onRepeat; no interceptor or onSelected runs.
                listeners.forEach { it.onRepeat(selectNum) }
                return
            }
            // The first listener that returns true vetoes the change, and any() stops there, so
            // later listeners are not asked.
            if (listeners.any { it.onInterceptor(selectNum) }) return
            val old = selected
            selected = selectNum
            items.forEachIndexed { index, item -> item.setChecked(index == selectNum) }
            listeners.forEach { it.onSelected(selectNum, old) }
            // The page follows after the listeners, so they still see the new page as not yet visible.
            viewPager?.setCurrentItem(selectNum, false)
        }

        /**
         * Unlike setSelect, a bad index here throws IndexOutOfBoundsException.
         */
        override fun setMessageNumber(index: Int, num: Int) = items[index].setMessageNumber(num)

        override fun setHasMessage(index: Int, hasMessage: Boolean) = items[index].setHasMessage(hasMessage)

        override fun getSelected(): Int = selected

        override fun addTabItemSelectedListener(listener: OnTabItemSelectedListener) {
            listeners.add(listener)
        }

        override fun getItemCount(): Int = items.size

        override fun getItemTitle(index: Int): String = items[index].title
    }
}
