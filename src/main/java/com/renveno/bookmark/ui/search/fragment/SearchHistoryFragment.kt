/*
 * Shows the saved search history as a non-scrolling flow of tags and keeps it in settings under
 * SEARCH_HISTORY. Each time the page becomes visible, the list is reloaded from settings. Tapping
 * an entry sends its text to Behaviors.searchTextResult, moves it to the front and saves the list.
 * The delete icon empties and saves it. historyData is the list the adapter was built with, so
 * every change is made in place and then announced with notifyDataSetChanged.
 */
package com.renveno.bookmark.ui.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.renveno.bookmark.R
import com.renveno.bookmark.base.ext.getSetting
import com.renveno.bookmark.base.net.Callback
import com.renveno.bookmark.base.util.UIUtil
import com.renveno.bookmark.rx.Behaviors
import com.renveno.bookmark.tabbar.CustomSupportFragment
import com.renveno.bookmark.ui.search.FlowLayoutManager
import com.renveno.bookmark.ui.search.SEARCH_HISTORY
import com.renveno.bookmark.ui.search.adapter.SearchHistoryAdapter

class SearchHistoryFragment : CustomSupportFragment() {

    private var historyData: ArrayList<String> = arrayListOf()
    /**
     * Created on first use around historyData itself, so it must keep pointing at that same list
     * instance for later edits to appear.
     */
    private val historyAdapter: SearchHistoryAdapter by lazy {
        SearchHistoryAdapter(historyData)
    }

    private val historyCallBack: Callback<String> by lazy {
        object : Callback<String> {
            override fun onCallback(it: String) {
                Behaviors.searchTextResult.onNext(it)
                // Removing before inserting at index 0 keeps each term once, newest first; tapping
                // "c" in [a, b, c] gives [c, a, b].
                if (historyData.contains(it)) {
                    historyData.remove(it)
                }
                historyData.add(0, it)
                // Saved under the same SEARCH_HISTORY key that onVisibleToUser reads back. With
                // no context, the change stays in memory only.
                context?.getSetting()?.putJsonArray(SEARCH_HISTORY, historyData)
                historyAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHistoryView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hidden page is set to gone.
        UIUtil.setViewVisibleOrGone(isVisibleToUser, view)
        if (isVisibleToUser) {
            onVisibleToUser()
        }
    }

    private fun onVisibleToUser() {
        val sp = context?.getSetting()
        val historyArray = sp?.getJsonArray(SEARCH_HISTORY, String::class.java)
        // Cleared first so the stored list fully replaces what is in memory; if nothing is stored,
        // the list stays empty.
        historyData.clear()
        if (!historyArray.isNullOrEmpty()) {

            historyData.addAll(historyArray)
            historyAdapter.notifyDataSetChanged()
        }
    }

    private fun initHistoryView() {
        view?.findViewById<ImageView>(R.id.iv_delete)?.let { view ->
            view.setOnClickListener {
                historyData.clear()
                historyAdapter.notifyDataSetChanged()
                // Saving the empty list means the next onVisibleToUser also finds nothing to load.
                context?.getSetting()?.putJsonArray(SEARCH_HISTORY, historyData)
            }
        }
        val flowLayoutManager = FlowLayoutManager()
        // Scrolling is turned off on the flow layout.
        flowLayoutManager.setScrollEnabled(false)
        view?.findViewById<RecyclerView>(R.id.recycler_history)?.let { recyclerView ->
            recyclerView.layoutManager = flowLayoutManager
        }
        view?.findViewById<RecyclerView>(R.id.recycler_history)?.let {
            it.adapter = historyAdapter
        }
        // From here on, tapping a history entry runs historyCallBack.
        historyAdapter.callback = historyCallBack
    }

}
