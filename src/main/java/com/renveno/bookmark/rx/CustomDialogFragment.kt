/*
 * Dialog-fragment counterpart of the activity base: loading overlays are drawn over the fragment's
 * root view, and the network client comes from spiceHolder. The client is recycled when the view
 * is destroyed.
 */
package com.renveno.bookmark.rx

import android.view.ViewGroup
import com.renveno.bookmark.base.ext.runOnUiThread
import com.renveno.bookmark.base.loading.LoadingCreator
import com.renveno.bookmark.base.net.SpiceHolder
import com.renveno.bookmark.base.net.SpiceHolderImp
import com.renveno.bookmark.base.retrofit.RetrofitClient

@Suppress("LeakingThis")
/**
 * 对 RxSupportDialogFragment 封装
 */
abstract class CustomDialogFragment : RxSupportDialogFragment(), UiFrame {
    private val spiceHolder: SpiceHolder by lazy { SpiceHolderImp() }
    /**
     * Lazy, so view is read on the first loading call. If that happens before onCreateView or
     * after onDestroyView, LoadingCreator receives null.
     */
    private val toggle by lazy { LoadingCreator(provideOverView()) }

    fun provideOverView(): ViewGroup? {
        return view as? ViewGroup
    }

    override fun showLoading(show: Boolean) {
        runOnUiThread {
            toggle.showLoading(show)
        }
    }

    override fun showCoverLoading() {
        runOnUiThread {
            toggle.showCoverLoading()
        }
    }

    override fun getVilyaSpiceMgr(): RetrofitClient {
        return spiceHolder.getVilyaSpiceMgr()
    }

    override fun recycleManager() {
        spiceHolder.recycleManager()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Recycling here ties the network client to the view lifecycle rather than to the fragment
        // instance.
        recycleManager()
    }
}
