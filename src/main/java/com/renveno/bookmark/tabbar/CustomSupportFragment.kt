package com.renveno.bookmark.tabbar

import android.view.ViewGroup

import com.renveno.bookmark.base.ext.runOnUiThread
import com.renveno.bookmark.base.loading.LoadingCreator
import com.renveno.bookmark.base.net.SpiceHolder
import com.renveno.bookmark.base.net.SpiceHolderImp
import com.renveno.bookmark.base.retrofit.RetrofitClient
import com.renveno.bookmark.rx.RxSupportFragment
import com.renveno.bookmark.rx.UiFrame

abstract class CustomSupportFragment : RxSupportFragment(), UiFrame {

    private val spiceHolder: SpiceHolder by lazy { SpiceHolderImp() }

    /**
     * Made at first use for the view present then, and made again for a new view after
     * onDestroyView. Used before onCreateView, it gets null.
     */
    private var loadingCreator: LoadingCreator? = null
    private val toggle: LoadingCreator
        get() = loadingCreator ?: LoadingCreator(provideOverView()).also { loadingCreator = it }

    fun provideOverView(): ViewGroup? {
        return view as? ViewGroup
    }

    override fun showLoading(show: Boolean) {
        // Switches to the UI thread, so callers may call this from any thread.
        runOnUiThread { toggle.showLoading(show) }
    }

    override fun showCoverLoading() {
        runOnUiThread { toggle.showCoverLoading() }
    }

    override fun getVilyaSpiceMgr(): RetrofitClient {
        return spiceHolder.getVilyaSpiceMgr()
    }

    override fun recycleManager() {
        spiceHolder.recycleManager()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Requests and the loading overlay are released with the view, not with the fragment.
        recycleManager()
        loadingCreator = null
    }
}
