/*
 * Renders a dialog list that mixes classify rows and an add row, with the layout for each item
 * chosen by its itemType. The constructor's type picks which pair of layouts both row kinds use.
 * Only classify rows get data bound. setSelected stores one position and redraws every row, so
 * only the row at that layout position shows its text selected.
 */
package com.renveno.bookmark.ui.home.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renveno.bookmark.R
import com.renveno.bookmark.ui.home.ClassifyDialogMultipleItem
import com.flyco.roundview.RoundTextView

const val TYPE_CLASSIFY = 1000
const val TYPE_ADD = 1001

class ClassifyDialogAdapter(type:Int,list:MutableList<ClassifyDialogMultipleItem>):BaseMultiItemQuickAdapter<ClassifyDialogMultipleItem,BaseViewHolder>(list) {

    /**
     * -1 means no row is selected, because layout positions start at 0.
     */
    private var selectedPosition = -1

    init {
        // A type of 1 uses the classify layouts. Any other value falls through to the collect
        // layouts.
        if (type == 1) {
            addItemType(TYPE_CLASSIFY,R.layout.item_classify_dialog)
            addItemType(TYPE_ADD,R.layout.view_classify_dialog_foot)
        } else {
            addItemType(TYPE_CLASSIFY,R.layout.item_collect_dialog)
            addItemType(TYPE_ADD,R.layout.view_collect_dialog_foot)
        }
    }


    override fun convert(helper: BaseViewHolder, item: ClassifyDialogMultipleItem) {
        when (item.itemType) {
            TYPE_CLASSIFY -> {
                val classifyName = item.data.className
                helper.setText(R.id.classify_name,classifyName)
                val textView = helper.getView<RoundTextView>(R.id.classify_name)
                textView.isSelected = selectedPosition == helper.layoutPosition
            }
        }
    }

    fun setSelected(position:Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
