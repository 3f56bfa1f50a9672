package com.renveno.bookmark.ui.home.view

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.renveno.bookmark.R

/**
 * Footer of the category list, shown under a long list (more than 6 categories).
 */
class ClassifyFootView(context: Context) : AppCompatTextView(context) {

    init {
        gravity = Gravity.CENTER
        setPadding(0, 40, 0, 40)
        setText(R.string.classify_list_end)
        visibility = GONE
    }

    fun setVisible(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }
}
