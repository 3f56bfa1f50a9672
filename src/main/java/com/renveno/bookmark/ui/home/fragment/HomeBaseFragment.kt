/*
 * Backs the home list fragments that hold a list of Blog items and offer a per-item action menu in
 * a popup. showHandleWindow opens or closes the popup near an anchor view, placing it below the
 * anchor when there is room and above it otherwise. A tapped menu entry acts on
 * mBlogList[mPosition]; a subclass must set mPosition first, and onViewCreated must have run so
 * the popup and its listener are configured. The read and recycle calls send ids to the server,
 * remove the matching blogs from mBlogList on success and then call an abstract hook so the
 * subclass can refresh its views.
 */
package com.renveno.bookmark.ui.home.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renveno.bookmark.R
import com.renveno.bookmark.base.ext.dip
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.net.request.BatchChangeBookmarkToReadRequest
import com.renveno.bookmark.net.request.BatchChangeBookmarkToRecycledRequest
import com.renveno.bookmark.net.response.Blog
import com.renveno.bookmark.tabbar.CustomSupportFragment
import com.renveno.bookmark.ui.home.adapter.ArticleHandlePopAdapter
import com.renveno.bookmark.ui.home.articleShare
import com.renveno.bookmark.ui.home.dialog.ClassifyDialog
import com.renveno.bookmark.ui.home.dialog.FROM_COLD_PLACE
import com.google.gson.JsonArray

abstract class HomeBaseFragment: CustomSupportFragment() {
	/**
	 * Shared with subclasses. The batch callbacks remove entries from it by blogId, so an adapter
	 * built on this same list sees those removals after it is notified.
	 */
	val mBlogList = arrayListOf<Blog>()

	val mPopAdapter by lazy { ArticleHandlePopAdapter(articleHandleList) }
	/**
	 * Built on first access, which is initPopupWindow during onViewCreated. The activity!! calls
	 * throw if the fragment is not attached at that point.
	 */
	private val mPopupWindow by lazy {
		val popView = layoutInflater.inflate(R.layout.article_hand_pop_window, null)
		val articleHandRecycle = popView.findViewById<RecyclerView>(R.id.article_hand_recycle).also {
			it.layoutManager = LinearLayoutManager(context)
			it.adapter = mPopAdapter
		}

		val width = dip(activity!!, 162f)
		val height = dip(activity!!, 270f)

		return@lazy PopupWindow(popView, width, height)
	}

	/**
	 * Index into mBlogList of the item the menu acts on. While it is -1 the click listener returns
	 * early, so the popup is not dismissed either.
	 */
	var mPosition = -1

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		initPopupWindow()
	}

	private fun initPopupWindow() {
		mPopupWindow.apply {
			isOutsideTouchable = true
			isFocusable = true
			setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		}

		mPopAdapter.apply {
			setOnItemChildClickListener { adapter, view, position ->
				if (mPosition == -1) return@setOnItemChildClickListener

				// Dispatches on the entry's text. These labels must match the entries in the menu
				// list exactly; an unmatched label only dismisses the popup.
				when(adapter.getItem(position).toString()) {
					"已读" -> {
						// Wraps the single id in a JsonArray so the batch read endpoint can be
						// reused. On success changeBlogHasRead removes this blog from mBlogList.
						val ids = JsonArray().also {
							it.add(mBlogList[mPosition].blogId)
						}
						changeBlogHasRead(ids)
					}
					"删除" -> changeBookmarkToRecycled(mBlogList[mPosition])
					"分享" -> {
						context?.articleShare(mBlogList[mPosition])
					}
					"分类" -> {
						val idList = JsonArray().also {
							it.add(mBlogList[mPosition].blogId)
						}
						ClassifyDialog().showClassifyDialog(fragmentManager, idList, FROM_COLD_PLACE)
					}
				}

				mPopupWindow.dismiss()
			}
		}
	}

	fun showHandleWindow(view: View) {
		if(mPopupWindow.isShowing) {
			mPopupWindow.dismiss()
		} else {
			val location = IntArray(2)
			view.getLocationOnScreen(location)

			// Show below the anchor if there is room, otherwise above it
			val yPos = location[1] + view.height
			// Example: screen height 2000, anchor top 1500 and height 100 give yPos 1600. If
			// dip(activity!!, 280f) returns 840, 1600 is not below 1160, so the popup opens above
			// at 1500 minus dip(216f).
			if(yPos < resources.displayMetrics.heightPixels - dip(activity!!, 280f)) {
				mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
						resources.displayMetrics.widthPixels - dip(activity!!, 193f), location[1] + view.height)
			} else {
				mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
						resources.displayMetrics.widthPixels - dip(activity!!, 193f), location[1] - dip(activity!!, 216f))
			}
		}
	}

	/**
	 * Unlike the batch variant, this does not touch mBlogList. On success it hands the blog to
	 * successChangeBookmarkToRecycled, and a non-success response shows no toast.
	 */
	private fun changeBookmarkToRecycled(blog: Blog) {
		showLoading(true)
		vilyaSpiceMgr.executeKt(
				BatchChangeBookmarkToRecycledRequest(
						JsonArray().also {
							it.add(blog.blogId)
						}),
				{
					if(it.isSuccess) {
						successChangeBookmarkToRecycled(blog)
					}
				},
				{ UIToast.toast(it?.currMessage) },
				{ showLoading(false) })
	}

	abstract fun successChangeBookmarkToRecycled(blog: Blog)

	/**
	 * On success it removes every blog whose id appears in the response's ids, not in the
	 * request's ids, and then calls successChangeBlogHasRead. A non-success response changes
	 * nothing and shows no message.
	 */
	fun changeBlogHasRead(ids: JsonArray) {
		showLoading(true)
		vilyaSpiceMgr.executeKt(BatchChangeBookmarkToReadRequest(ids),
				{
					if(it.isSuccess) {
						// Removing through the iterator avoids a ConcurrentModificationException
						// while walking the list.
						mBlogList.iterator().also { iter ->
							while (iter.hasNext()) {
								val blog = iter.next()
								if(it.data.ids.contains(blog.blogId)) {
									iter.remove()
								}
							}
						}
						successChangeBlogHasRead()
					}
				},
				{
					UIToast.toast(it?.currMessage)
				},
				{
					showLoading(false)
				})
	}

	abstract fun successChangeBlogHasRead()

	/**
	 * Same flow as changeBlogHasRead, using the recycle request and the
	 * successBatchChangeBookmarkToRecycled hook.
	 */
	fun batchChangeBookmarkToRecycled(ids: JsonArray) {
		showLoading(true)
		vilyaSpiceMgr.executeKt(BatchChangeBookmarkToRecycledRequest(ids),
				{
					if(it.isSuccess) {
						mBlogList.iterator().also { iter ->
							while (iter.hasNext()) {
								val blog = iter.next()
								if(it.data.ids.contains(blog.blogId)) {
									iter.remove()
								}
							}
						}
						successBatchChangeBookmarkToRecycled()
					}
				},
				{
					UIToast.toast(it?.currMessage)
				},
				{
					showLoading(false)
				})
	}

	abstract fun successBatchChangeBookmarkToRecycled()
}
