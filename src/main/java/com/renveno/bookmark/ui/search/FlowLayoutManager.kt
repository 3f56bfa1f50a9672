/*
 * A RecyclerView layout manager that, on each layout pass, attaches and places every item in
 * adapter order, left to right, and starts a new row when the next item would pass the right
 * padding; each row is as tall as its tallest item.
 */
package com.renveno.bookmark.ui.search

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the items out left to right and wraps them into a new row when the current one is full.
 */
class FlowLayoutManager : RecyclerView.LayoutManager() {

    private var scrollEnabled = true

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    override fun canScrollVertically(): Boolean = scrollEnabled

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Views from the previous pass are scrapped first so that each position is added exactly
        // once below.
        detachAndScrapAttachedViews(recycler)
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until state.itemCount) {
            val child = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            val w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin
            val h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin
            // With width 1080, no padding and items 400 wide: 0 and 400 fit, then 800 + 400 > 1080
            // wraps. The x > paddingLeft test keeps an item wider than the row on a row of its own
            // instead of leaving an empty row above it.
            if (x + w > width - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            layoutDecoratedWithMargins(child, x, y, x + w, y + h)
            x += w
            rowHeight = maxOf(rowHeight, h)
        }
    }
}
