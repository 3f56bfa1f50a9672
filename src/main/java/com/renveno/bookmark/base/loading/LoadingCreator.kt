/*
 * Draws a centered spinning image over a given ViewGroup. The overlay is built lazily and attached
 * on the first showLoading call. Showing starts an endless rotation and raises the overlay. Hiding
 * clears the rotation. showCoverLoading reuses that path, then turns the overlay white and
 * clickable so it blocks the content below.
 */
package com.renveno.bookmark.base.loading

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.renveno.bookmark.R
import com.renveno.bookmark.base.ext.dip

class LoadingCreator(private val viewGroup: ViewGroup?) : FavLoadingToggle {

    /**
     * One linear turn about the image center every 1500 ms, repeating forever.
     */
    private val rotateAnim by lazy {
        RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            interpolator = LinearInterpolator()
            duration = 1500
            repeatCount = Animation.INFINITE
            fillAfter = true
        }
    }

    private val loading by lazy {
        // A null viewGroup throws here, on the first showLoading call.
        AppCompatImageView(viewGroup?.context!!).apply {
            val width = context.dip(40)
            val height = context.dip(40)
            layoutParams = RelativeLayout.LayoutParams(width, height)
            setImageResource(R.drawable.loading_01)
        }
    }

    private val loadContainer by lazy {
        RelativeLayout(viewGroup?.context).apply {
            gravity = Gravity.CENTER
            addView(loading)
            isClickable = false
        }
    }


    override fun showLoading(show: Boolean) {
        // Adds the overlay only once, so repeated calls never add the same child twice.
        if (loadContainer.parent == null) {
            viewGroup?.addView(loadContainer, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
        if (show) {
            loading.startAnimation(rotateAnim)
            loadContainer.visibility = View.VISIBLE
            loadContainer.bringToFront()
        } else {
            loadContainer.visibility = View.GONE
            loading.clearAnimation()
        }
        // Every call resets the overlay to transparent and non-clickable, so the cover state must
        // be applied after this.
        loadContainer.setBackgroundColor(Color.TRANSPARENT)
        loadContainer.isClickable = false
    }

    override fun showCoverLoading() {
        showLoading(true)
        loadContainer.setBackgroundColor(Color.WHITE)
        loadContainer.isClickable = true
    }


}
