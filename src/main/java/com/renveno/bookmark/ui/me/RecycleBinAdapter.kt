package com.renveno.bookmark.ui.me

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.utils.NumberOrStringUtil
import com.renveno.bookmark.net.response.Blog

/**
 * Each row shows one Blog's title and source, plus its creation time as formatted by
 * NumberOrStringUtil.formatDate.
 */
class RecycleBinAdapter(list : List<Blog>) : BaseQuickAdapter<Blog, BaseViewHolder>(R.layout.item_recycle_bin, list){
    override fun convert(helper: BaseViewHolder, item: Blog) {
       helper.setText(R.id.article_title, item.blogTitle)
            .setText(R.id.article_source, item.blogSource)
            .setText(R.id.collect_time, NumberOrStringUtil.formatDate(item.blogCreateTime))
    }
}
