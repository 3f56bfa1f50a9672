/*
 * A white, vertical LinearLayout that inflates view_empty_page into itself and offers setters for
 * that layout's image, text and button; the setters return the view itself, so calls can be
 * chained, as in setEmptyImage(i).setEmptyText(t).setBtnVisible(true).
 */
package com.renveno.bookmark.ui.home.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.renveno.bookmark.R

/**
 * The page shown instead of an empty list or a failed page: an image, a text and a retry button.
 */
class EmptyPageView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        // Inflating with this view as the root attaches the layout's children to this view, which
        // is why the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_empty_page, this)
    }

    fun setEmptyImage(@DrawableRes image: Int): EmptyPageView {
        // The !! throws a NullPointerException if the inflated layout has no view with this id.
        findViewById<ImageView>(R.id.empty_image)!!.setImageResource(image)
        return this
    }

    fun setEmptyText(text: String): EmptyPageView {
        findViewById<TextView>(R.id.empty_text)!!.text = text
        return this
    }

    fun setBtnVisible(visible: Boolean): EmptyPageView {
        // GONE rather than INVISIBLE, so a hidden button also gives up its space.
        findViewById<View>(R.id.empty_btn)!!.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * This setter returns Unit, so it has to be the last call in a chain.
     */
    fun setOnBtnClick(listener: View.OnClickListener) {
        findViewById<View>(R.id.empty_btn)!!.setOnClickListener(listener)
    }
}
