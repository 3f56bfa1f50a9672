/*
 * Pairs a BlogClass with a view type, so a multi-item adapter can pick each row's layout through
 * getItemType.
 */
package com.renveno.bookmark.ui.home

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.renveno.bookmark.net.response.BlogClass

class ClassifyDialogMultipleItem(itemType: Int, data: BlogClass) : MultiItemEntity {
    val data: BlogClass
    private val mItemType: Int

    init {
        this.data = data
        this.mItemType = itemType
    }

    override fun getItemType() = mItemType
}
