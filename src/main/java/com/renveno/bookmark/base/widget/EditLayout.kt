package com.renveno.bookmark.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.renveno.bookmark.R

/**
 * A list row that shows its check box (item_edit_select) only in edit mode.
 */
class EditLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun setEdit(edit: Boolean) {
        findViewById<View>(R.id.item_edit_select)?.visibility = if (edit) View.VISIBLE else View.GONE
    }
}
