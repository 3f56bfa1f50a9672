/*
 * Shows bookmark search results in a vertical list. The host passes a keyword to setKeyWord, which
 * runs a SearchBookmarkRequest through vilyaSpiceMgr.executeKt. When the response carries data,
 * its blogs replace the current list. The completion block turns the loading indicator off.
 */
package com.renveno.bookmark.ui.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renveno.bookmark.R
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.util.UIUtil
import com.renveno.bookmark.net.request.SearchBookmarkRequest
import com.renveno.bookmark.net.response.Blog
import com.renveno.bookmark.tabbar.CustomSupportFragment
import com.renveno.bookmark.ui.search.adapter.SearchWaitReadAdapter

class SearchResultFragment : CustomSupportFragment() {

    /**
     * The adapter holds this same list, so results are swapped in place and then announced with
     * notifyDataSetChanged.
     */
    private val mBlogList = ArrayList<Blog>()
    private val mAdapter: SearchWaitReadAdapter by lazy {
        SearchWaitReadAdapter(mBlogList)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.search_result_recycle).layoutManager =
            LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.search_result_recycle).adapter = mAdapter
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        UIUtil.setViewVisibleOrGone(isVisibleToUser, view)
    }

    fun setKeyWord(keyWord: String) {
        requestData(keyWord)
    }

    private fun requestData(keyWord: String) {
        vilyaSpiceMgr.executeKt(SearchBookmarkRequest(keyWord, 0, 20), {
            // A response with no data leaves the earlier results on screen.
            it.data?.let {
                mBlogList.clear()
                // A null blogList shows as an empty result list.
                mBlogList.addAll(it.blogList.orEmpty())
                mAdapter.notifyDataSetChanged()
            }
        }, completion = {
            showLoading(false)
        })
    }

}
