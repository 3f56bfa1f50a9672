/*
 * Lists blogs with title, source and collect date, and greys out the title for blogs whose read
 * percentage is above zero. Rows keep their checked state in each Blog's isCheck through the check
 * box listener. setEdit switches every row between edit and browse mode by redrawing the list. In
 * edit mode a tap toggles the check box. Otherwise it opens ArticleDetailActivity with the whole
 * Blog and FROM_COLD_PLACE as the source page.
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
import com.renveno.bookmark.ui.home.dialog.FROM_COLD_PLACE

/**
 * describe: 首页-冷宫
 *
 */
class HomeColdPlaceAdapter(list:List<Blog>):BaseQuickAdapter<Blog, BaseViewHolder>(R.layout.item_home_cold_place,list) {

    private var mEdit = false

    override fun convert(helper: BaseViewHolder, item: Blog) {
        helper.setText(R.id.article_title,item.blogTitle)
                .setText(R.id.article_source,item.blogSource)
                .setText(R.id.collect_time, NumberOrStringUtil.formatDate(item.blogCreateTime))

        // selectBy picks one of the two colors depending on whether readPercent is above 0.0. A
        // value of exactly 0.0 counts as unread.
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
        // Set after isChecked is restored, so restoring a recycled row's state does not write into
        // this item.
        checkBox.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                item.isCheck = isChecked
            }
        })
        val editLayout = helper.getView<EditLayout>(R.id.edit_layout)
        editLayout.setEdit(mEdit)

        // The listener is replaced on every bind, so a recycled view always acts on its current
        // item and reads mEdit at tap time.
        helper.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(it: View?) {
                if (mEdit) {
                    checkBox.isChecked = !checkBox.isChecked
                } else {
                    val intent = Intent(mContext,ArticleDetailActivity::class.java)
                    // The Blog itself goes into the intent, so the detail page receives its fields
                    // rather than an id.
                    intent.putExtra(KEY_BLOG_ITEM,item)
                    intent.putExtra(KEY_FROM_PAGE,FROM_COLD_PLACE)
                    mContext.startActivity(intent)
                }
            }
        })
    }


    /**
     * The change reaches a row only when it is redrawn, which is why the whole list is refreshed.
     */
    fun setEdit(edit:Boolean){
        mEdit = edit
        notifyDataSetChanged()
    }
}
