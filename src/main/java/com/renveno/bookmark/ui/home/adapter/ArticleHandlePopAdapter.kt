/*
 * Binds each string to a popup row's text, shows the divider on every row except the one at layout
 * position 0, and makes the text a child click target.
 */
package com.renveno.bookmark.ui.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renveno.bookmark.R

class ArticleHandlePopAdapter(val list: MutableList<String>):BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_article_handle_pop,list) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_handle,item)
                .setVisible(R.id.view_divider,helper.layoutPosition!= 0)
                .addOnClickListener(R.id.tv_handle)
    }
}
