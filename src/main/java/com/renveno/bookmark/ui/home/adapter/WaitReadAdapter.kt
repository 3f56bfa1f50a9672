/*
 * Lists blogs waiting to be read, with source, collect date, class, read progress and a mark for
 * blogs that have a note. The title color depends on whether any of the blog has been read. The
 * fromWhere given at construction is forwarded to the detail page, so the same adapter can serve
 * several lists. Checked state lives in each Blog's isCheck, written by the check box listener and
 * restored on each bind. setEdit switches every row to edit mode, where a tap toggles the box.
 * Otherwise a tap opens ArticleDetailActivity.
 */
package com.renveno.bookmark.ui.home.adapter

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.utils.NumberOrStringUtil
import com.renveno.bookmark.base.ext.selectBy
import com.renveno.bookmark.base.widget.EditLayout
import com.renveno.bookmark.net.response.Blog
import com.renveno.bookmark.ui.home.ArticleDetailActivity
import com.renveno.bookmark.ui.home.KEY_BLOG_ITEM
import com.renveno.bookmark.ui.home.KEY_FROM_PAGE

/**
 * describe: 待阅读列表
 *
 */
class WaitReadAdapter(list:List<Blog>,private val fromWhere:String):BaseQuickAdapter<Blog,BaseViewHolder>(R.layout.item_wait_read_article,list) {

    private var mEdit = false

    override fun convert(helper: BaseViewHolder, item: Blog) {
        helper.setText(R.id.article_title,item.blogTitle)
                .setText(R.id.article_domain,item.blogSource)
                .setText(R.id.collect_time, NumberOrStringUtil.formatDate(item.blogCreateTime))
                .setText(R.id.tv_classify,item.className)
                .setText(R.id.article_progress,"${item.readPercent.toInt()}%")
                .setText(R.id.tv_classify, item.className.isNullOrEmpty()
                        .selectBy(mContext.getString(R.string.no_classify),item.className))
                .setGone(R.id.article_mark,item.noteId > 0)

        val articleTitle = helper.getView<TextView>(R.id.article_title)
        // 阅读百分比大于0表示已读
        articleTitle.setTextColor(
                (item.readPercent > 0.0f).selectBy(ContextCompat.getColor(mContext,R.color.color_999999),
                        ContextCompat.getColor(mContext,R.color.color_333333))
        )

        val checkBox = helper.getView<CheckBox>(R.id.item_edit_select)
        // drop the listener of a recycled view before restoring this item's state
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = item.isCheck
        // The listener is attached after isChecked is restored, so the restore does not overwrite
        // this item's isCheck.
        checkBox.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                item.isCheck = isChecked
            }
        })

        val editLayout = helper.getView<EditLayout>(R.id.edit_layout)
        editLayout.setEdit(mEdit)

        helper.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(it: View?) {
                if (mEdit) {
                    // Flipping the box fires the listener above, which keeps isCheck in step with
                    // the tap.
                    checkBox.isChecked = !checkBox.isChecked
                } else {
                    val intent = Intent(mContext,ArticleDetailActivity::class.java)
                    intent.putExtra(KEY_BLOG_ITEM,item)
                    // The constructor's fromWhere identifies the opening list to the detail page.
                    intent.putExtra(KEY_FROM_PAGE,fromWhere)
                    mContext.startActivity(intent)
                }
            }
        })

    }

    /**
     * The flag is read in convert and at tap time, so refreshing the list applies it to every row.
     */
    fun setEdit(edit:Boolean){
        mEdit = edit
        notifyDataSetChanged()
    }

}
