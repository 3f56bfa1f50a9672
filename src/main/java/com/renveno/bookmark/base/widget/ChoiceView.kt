/*
 * init runs after the superclass has read the XML attributes, so the colour set here wins over a
 * textColor in the layout.
 */
package com.renveno.bookmark.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.renveno.bookmark.R

/**
 * A text button in the app's accent colour.
 */
class ChoiceView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        isClickable = true
        setTextColor(ContextCompat.getColor(context, R.color.color_D4A257))
    }
}
