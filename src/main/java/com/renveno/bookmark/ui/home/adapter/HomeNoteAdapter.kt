/*
 * Lists blogs that carry notes, showing the title, source, note update date, note text and class
 * name. Each row has two click targets that pass the same Blog on different paths. Tapping the
 * title opens the article detail page tagged with FROM_NOTE_TAB. Tapping the note text opens the
 * note editor. There is no edit mode or selection state.
 */
package com.renveno.bookmark.ui.home.adapter

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.utils.NumberOrStringUtil
import com.renveno.bookmark.net.response.Blog
import com.renveno.bookmark.ui.home.ArticleDetailActivity
import com.renveno.bookmark.ui.home.ArticleTakeNoteActivity
import com.renveno.bookmark.ui.home.KEY_BLOG_ITEM
import com.renveno.bookmark.ui.home.KEY_FROM_PAGE
import com.renveno.bookmark.ui.home.KEY_NOTE_ITEM
import com.renveno.bookmark.ui.home.dialog.FROM_NOTE_TAB

/**
 * describe: 首页-笔记
 *
 */
class HomeNoteAdapter(list:List<Blog>):BaseQuickAdapter<Blog,BaseViewHolder>(R.layout.item_home_note,list) {
    override fun convert(helper: BaseViewHolder, item: Blog) {
        helper.setText(R.id.article_title,item.blogTitle)
                .setText(R.id.article_source,item.blogSource)
                .setText(R.id.collect_time,NumberOrStringUtil.formatDate(item.noteUpdateTime))
                .setText(R.id.article_note,item.noteContent)
                .setText(R.id.tv_classify,item.className)


        // Both listeners are set on every bind, so a recycled view opens the item it currently
        // shows.
        helper.getView<TextView>(R.id.article_title).setOnClickListener(object:View.OnClickListener{
            override fun onClick(it: View?) {
                val intent = Intent(mContext,ArticleDetailActivity::class.java)
                intent.putExtra(KEY_BLOG_ITEM,item)
                // FROM_NOTE_TAB tells the detail page which list opened it.
                intent.putExtra(KEY_FROM_PAGE,FROM_NOTE_TAB)
                mContext.startActivity(intent)
            }
        })

        // The note text opens the note editor with the same Blog under KEY_NOTE_ITEM.
        helper.getView<TextView>(R.id.article_note).setOnClickListener(object:View.OnClickListener{
            override fun onClick(it: View?) {
                val intent = Intent(mContext,ArticleTakeNoteActivity::class.java)
                intent.putExtra(KEY_NOTE_ITEM,item)
                mContext.startActivity(intent)
            }
        })
    }

}
