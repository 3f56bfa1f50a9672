/*
 * Builds and shows a small popup list of text actions anchored to a view. createHandPopWindow
 * inflates the popup layout and fills its RecyclerView with an adapter from createPopAdapter,
 * which passes each item click to the caller's back callback. showHandleWindow toggles the window:
 * it closes it if open, otherwise opens it below or above the anchor depending on the room left on
 * screen.
 */
package com.renveno.bookmark.ui.home.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renveno.bookmark.R
import com.renveno.bookmark.base.ext.dip
import com.renveno.bookmark.ui.home.adapter.ArticleHandlePopAdapter

/**
 * 创建适配器
 */
fun createPopAdapter(
    handList: List<String>,
    back: (a: BaseQuickAdapter<Any, BaseViewHolder>, v: View, p: Int) -> Unit = { _, _, _ -> }
): ArticleHandlePopAdapter {
    // toMutableList gives the adapter its own list, so the caller's list is never changed through
    // the adapter.
    val adapter = ArticleHandlePopAdapter(handList.toMutableList())
    adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
            view: View,
            position: Int
        ) {
            // Passes the adapter, clicked view and position to the caller unchanged.
            back(adapter, view, position)
        }
    })
    return adapter
}

/**
 * article full hand window
 */
fun Context.createHandPopWindow(
    handList: List<String>,
    back: (a: BaseQuickAdapter<Any, BaseViewHolder>, v: View, p: Int) -> Unit = { _, _, _ -> }
): PopupWindow {
    val popView = LayoutInflater.from(this).inflate(R.layout.article_hand_pop_window, null)
    val articleHandRecycle: RecyclerView = popView.findViewById(R.id.article_hand_recycle)
    articleHandRecycle.layoutManager = LinearLayoutManager(this)
    articleHandRecycle.adapter = createPopAdapter(handList, back)
    // The window's size is fixed here at dip(162F) by dip(270F).
    return PopupWindow(popView, dip(162F), dip(270F))
        .apply {
            isOutsideTouchable = true    // 设置外部可触摸
            isFocusable = true           // 设置可获取焦点
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 设置背景
        }
}

/**
 * show window and handle
 */
fun PopupWindow.showHandleWindow(view: View) {
    // A second tap on the anchor closes an open window rather than reopening it.
    if (isShowing) {
        dismiss()
    } else {
        val wLocation = IntArray(2)
        view.getLocationOnScreen(wLocation)
        // The popup goes below only if the anchor's bottom edge stays more than dip(280F) above
        // the screen bottom. For example, with a 2000px screen and dip(280F)=840, an anchor ending
        // at 1050 goes below because 1050 < 1160. Either way, the left edge is placed dip(193F)
        // from the screen's right edge.
        if (wLocation[1] +
            view.height <
            view.resources.displayMetrics.heightPixels -
            view.context.dip(280F)
        ) {
            // 下
            showAtLocation(
                view,
                Gravity.NO_GRAVITY,
                view.resources.displayMetrics.widthPixels - view.context.dip(193F),
                wLocation[1] + view.height
            )
        } else {
            // 上
            showAtLocation(
                view,
                Gravity.NO_GRAVITY,
                view.resources.displayMetrics.widthPixels - view.context.dip(193F),
                wLocation[1] - view.context.dip(216F)
            )
        }
    }
}
