package com.renveno.bookmark.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renveno.bookmark.R

class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context,attributeSet,defStyle) {
    var maxHeight: Float = 0f

    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.MaxHeightRecyclerView)
        // 0 means no limit.
        maxHeight = typedArray.getDimension(R.styleable.MaxHeightRecyclerView_android_maxHeight, 0f)
        typedArray.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var heightSpec = heightSpec
        if (maxHeight > 0) {
            // Caps the parent's spec: with maxHeight 300px the list never exceeds 300px, even if
            // 800px is allowed, nor the parent's height where that is less.
            val parentHeight = if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else MeasureSpec.getSize(heightSpec)
            heightSpec = View.MeasureSpec.makeMeasureSpec(minOf(maxHeight.toInt(), parentHeight), MeasureSpec.AT_MOST)
        }

        super.onMeasure(widthSpec, heightSpec)
    }
}
