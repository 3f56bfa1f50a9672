/*
 * Binds each Blog to a search row for saved articles and opens ArticleDetailActivity with that
 * Blog when the row is tapped.
 */
package com.renveno.bookmark.ui.search.adapter

import android.content.Intent
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.utils.NumberOrStringUtil
import com.renveno.bookmark.base.ext.selectBy
import com.renveno.bookmark.net.response.Blog
import com.renveno.bookmark.ui.home.ArticleDetailActivity
import com.renveno.bookmark.ui.home.KEY_BLOG_ITEM

class SearchWaitReadAdapter(list:List<Blog>)
    : BaseQuickAdapter<Blog, BaseViewHolder>(R.layout.item_search_wait_read_article, list){
    override fun convert(helper: BaseViewHolder, item: Blog) {
        // The second tag_group_name text wins, falling back to the no_classify string when
        // className is null or empty; article_mark is visible only when noteId is above zero.
        helper.setText(R.id.article_title, item.blogTitle)
                .setText(R.id.article_domain, item.blogSource)
                .setText(R.id.collect_time, NumberOrStringUtil.formatDate(item.blogCreateTime))
                .setText(R.id.tag_group_name, item.className)
                .setText(R.id.article_progress, "${item.readPercent.toInt()}%")
                .setText(R.id.tag_group_name, item.className.isNullOrEmpty().selectBy(mContext.getString(R.string.no_classify), item.className))
                .setGone(R.id.article_mark, item.noteId > 0)
        // Titles of articles with any reading progress use color_999999, unread ones color_333333.
        helper.getView<TextView>(R.id.article_title)
                .setTextColor((item.readPercent > 0).selectBy(ContextCompat.getColor(mContext, R.color.color_999999), ContextCompat.getColor(mContext, R.color.color_333333)))

        // The listener is replaced on every bind, so a recycled row opens the item it now shows.
        helper.itemView.setOnClickListener {
            mContext.startActivity(Intent(mContext, ArticleDetailActivity::class.java).apply {
                // The whole Blog goes to the detail screen under KEY_BLOG_ITEM.
                putExtra(KEY_BLOG_ITEM, item)
            })
        }
    }

}
