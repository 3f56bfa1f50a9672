/*
 * Draws a stroked chevron that scales with the view's size, and asks for a 24dp square unless the
 * parent fixes the size.
 */
package com.renveno.bookmark.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.renveno.bookmark.base.ext.dip

/**
 * The back button of a title bar: a left-pointing chevron.
 */
class ArrowView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF333333.toInt()
        style = Paint.Style.STROKE
        strokeWidth = context.dip(2f).toFloat()
    }

    init {
        isClickable = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = context.dip(24f)
        // resolveSize keeps 24dp unless the spec is EXACTLY or an AT_MOST limit is smaller.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        canvas.drawPath(Path().apply {
            // Points sit at 60%/25%, 35%/50% and 60%/75% of the view: on a 48px square they are
            // (28.8, 12), (16.8, 24) and (28.8, 36).
            moveTo(w * 0.6f, h * 0.25f)
            lineTo(w * 0.35f, h * 0.5f)
            lineTo(w * 0.6f, h * 0.75f)
        }, paint)
    }
}
