package com.renveno.bookmark.base.widget

import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView

/**
 * The load-more row of a paged list; the "no more" row is left out when the whole list has no
 * more than minCount items.
 */
class LoadFooterView(private val minCount: Int, private val totalCount: Int = Int.MAX_VALUE) : SimpleLoadMoreView() {

    override fun isLoadEndGone() = totalCount <= minCount
}
