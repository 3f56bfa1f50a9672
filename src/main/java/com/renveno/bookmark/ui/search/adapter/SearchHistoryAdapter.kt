/*
 * Shows each saved keyword as a row and passes the tapped keyword to callback; with no callback
 * set, taps do nothing.
 */
package com.renveno.bookmark.ui.search.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renveno.bookmark.R
import com.renveno.bookmark.base.net.Callback

class SearchHistoryAdapter(data: List<String>)
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history, data){

    /**
     * Set by the owner after construction and read only at tap time.
     */
    var callback:Callback<String>? = null
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<View>(R.id.search_keyword).setOnClickListener {
            callback?.onCallback(item)
        }
        helper.setText(R.id.search_keyword, item)
    }
}
