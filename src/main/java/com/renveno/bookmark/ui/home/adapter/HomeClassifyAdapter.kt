/*
 * Shows one row per BlogClass with its name, read and total counts, and update date, in either
 * browsing or edit mode. In edit mode, tapping a row toggles its check box, and the box's listener
 * stores the new state in the item's isCheck. Otherwise a tap opens ArticleClassifyDetailActivity
 * with the class id and name. setEdit redraws every row so that each EditLayout picks up the new
 * mode.
 */
package com.renveno.bookmark.ui.home.adapter

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.utils.NumberOrStringUtil
import com.renveno.bookmark.base.widget.EditLayout
import com.renveno.bookmark.net.response.BlogClass
import com.renveno.bookmark.ui.home.ArticleClassifyDetailActivity
import com.renveno.bookmark.ui.home.CLASS_ID
import com.renveno.bookmark.ui.home.CLASS_NAME

/**
 * describe: 首页-分类
 *
 */
class HomeClassifyAdapter(list:List<BlogClass>):BaseQuickAdapter<BlogClass,BaseViewHolder>(R.layout.item_home_classify,list) {

    private var mEdit = false

    override fun convert(helper: BaseViewHolder, item: BlogClass) {
        // For example, readCount 3 and totalCount 10 show "(3/10)". A totalCount of 0 hides the
        // count, and a classId of 0 hides the update time.
        helper.setText(R.id.classify_title,item.className)
                .setText(R.id.blog_count,"(${item.readCount}/${item.totalCount})")
                .setGone(R.id.blog_count,item.totalCount > 0)
                .setText(R.id.update_time, NumberOrStringUtil.getFormatedDateTime("yyyy-MM-dd",item.updateTime*1000))
                .setGone(R.id.update_time,item.classId != 0)

        val checkBox = helper.getView<CheckBox>(R.id.item_edit_select)
        // drop the listener of a recycled view before restoring this item's state
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = item.isCheck
        // Writing the state back to the item keeps it across view recycling, because the next bind
        // restores it from isCheck.
        checkBox.setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                item.isCheck = isChecked
            }
        })
        val editLayout = helper.getView<EditLayout>(R.id.edit_layout)
        editLayout.setEdit(mEdit)

        helper.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(it: View?) {
                if (mEdit) {
                    // Toggling the box here fires its listener, so isCheck follows the tap.
                    checkBox.isChecked = !checkBox.isChecked
                } else {
                    val intent = Intent(mContext,ArticleClassifyDetailActivity::class.java)
                    intent.putExtra(CLASS_ID,item.classId)
                    // A null className is sent as an empty string.
                    intent.putExtra(CLASS_NAME,item.className ?: "")
                    mContext.startActivity(intent)
                }
            }
        })
    }

    /**
     * Only the flag changes. Each row reads it again when it is rebound.
     */
    fun setEdit(edit:Boolean){
        mEdit = edit
        notifyDataSetChanged()
    }
}
