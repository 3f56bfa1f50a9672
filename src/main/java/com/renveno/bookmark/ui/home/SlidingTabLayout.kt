/*
 * setViewPager rebuilds one TextView per adapter page. A tap on a title sets the pager's current
 * item, and the page listener recolours the titles on each change. markTab runs once at the end,
 * so the current page is marked before any swipe.
 */
package com.renveno.bookmark.ui.home

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * A row of the pager's page titles: a tap shows that page, and the shown page's title is marked.
 */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var viewPager: ViewPager? = null

    /**
     * 0 while no pager is set.
     */
    val currentTab: Int
        get() = viewPager?.currentItem ?: 0

    fun setViewPager(pager: ViewPager) {
        viewPager = pager
        removeAllViews()
        // With no adapter the row stays empty, but viewPager is kept, so currentTab still follows
        // the pager.
        val adapter = pager.adapter ?: return
        for (i in 0 until adapter.count) {
            addView(TextView(context).apply {
                text = adapter.getPageTitle(i)
                gravity = Gravity.CENTER
                textSize = 16f
                // Padding is in raw pixels, not dp.
                setPadding(24, 0, 24, 0)
                setOnClickListener { pager.currentItem = i }
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = markTab(position)
        })
        markTab(pager.currentItem)
    }

    private fun markTab(position: Int) {
        // Every child must be a TextView; the cast throws on any other view added to the row.
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(if (i == position) Color.parseColor("#D4A257") else Color.parseColor("#999999"))
        }
    }
}
