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
     * Lazy, so it binds to the view present at first use. Used before onCreateView, it gets null.
     */
    private val toggle: LoadingCreator by lazy { LoadingCreator(provideOverView()) }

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
        // Requests are released with the view, not with the fragment.
        recycleManager()
    }
}
