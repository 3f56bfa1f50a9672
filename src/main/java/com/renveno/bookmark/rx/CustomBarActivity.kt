/*
 * Base activity that applies the no-action-bar theme, offers to collect a web link found on the
 * clipboard, and forwards onNewIntent and onActivityResult to registered TdLifecycleListener
 * objects. The listener list is changed only inside runUI blocks and is read or changed under a
 * lock on itself. Loading overlays are drawn over the android.R.id.content view. The network
 * client comes from spiceHolder and is recycled in onDestroy.
 */
package com.renveno.bookmark.rx

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import com.renveno.bookmark.R
import com.renveno.bookmark.base.loading.LoadingCreator
import com.renveno.bookmark.base.net.SpiceHolderImp
import com.renveno.bookmark.base.retrofit.RetrofitClient
import com.renveno.bookmark.rx.listener.TdHandlerListener
import com.renveno.bookmark.rx.listener.TdLifecycleListener
import com.renveno.bookmark.tabbar.SplashActivity
import com.renveno.bookmark.ui.home.dialog.CollectDialog
import com.renveno.bookmark.ui.login.LoginRegisterActivity
import com.renveno.bookmark.ui.login.LoginVerifyCodeActivity

@Suppress("LeakingThis")
/**
 * 对 RxCompatActivity 封装
 */
abstract class CustomBarActivity : RxCompatActivity(), UiFrame, TdHandlerListener {
    private val spiceHolder by lazy { SpiceHolderImp() }
    /**
     * Lazy, so findViewById runs on the first loading call, after subclasses have set their
     * content view.
     */
    private val toggle by lazy { LoadingCreator(provideOverView()) }
    private val lifeLists = ArrayList<TdLifecycleListener>()

    //剪切板
    private val clipboardManager: ClipboardManager? by lazy {
        ContextCompat.getSystemService(this, ClipboardManager::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate so the theme is in place before any view is inflated.
        setTheme(R.style.NoActionBar)
        super.onCreate(savedInstanceState)
    }

    // 检查剪切板信息
    override fun onStart() {
        super.onStart()
        // Posting defers the clipboard check until after the current start pass on the main
        // thread.
        window?.decorView?.post {
            if (this.getActivity() is LoginRegisterActivity ||
                this.getActivity() is LoginVerifyCodeActivity ||
                this.getActivity() is SplashActivity
            ) return@post
            // With an empty clipboard the chain yields null, and toString turns it into "null",
            // which isNetworkUrl rejects, so no dialog appears.
            clipboardManager?.primaryClip?.getItemAt(0)?.text.toString().apply {
                if (URLUtil.isNetworkUrl(this)) {
                    // Clearing the clip first keeps the same link from prompting again on the next
                    // onStart.
                    clipboardManager?.setPrimaryClip(ClipData.newPlainText(null, ""))

                    CollectDialog().showCollectDialog(
                        getActivity().supportFragmentManager,
                        this
                    )
                }
            }
        }
    }

    fun provideOverView(): ViewGroup? {
        return findViewById<View>(android.R.id.content) as? ViewGroup
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        runUI {
            synchronized(lifeLists) {
                (if (lifeLists.size > 0) lifeLists else null)?.forEach {
                    it.onNewIntent(intent)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        runUI {
            synchronized(lifeLists) {
                (if (lifeLists.size > 0) lifeLists else null)?.forEach {
                    it.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the network manager after the activity itself is torn down.
        recycleManager()
    }

    override fun registerLifecycle(listener: TdLifecycleListener) {
        runUI {
            synchronized(lifeLists) {
                // The contains check keeps each listener registered at most once.
                if (!lifeLists.contains(listener)) lifeLists.add(listener)
            }
        }
    }

    override fun unregisterLifecycle(listener: TdLifecycleListener) {
        runUI {
            synchronized(lifeLists) {
                lifeLists.remove(listener)
            }
        }
    }

    override fun isRegistered(listener: TdLifecycleListener): Boolean {
        // Reads at once rather than through runUI, so a register call made from a background
        // thread may not be visible yet.
        synchronized(lifeLists) {
            return lifeLists.contains(listener)
        }
    }

    override fun getActivity(): RxCompatActivity {
        return this
    }

    override fun showLoading(show: Boolean) {
        runUI {
            toggle.showLoading(show)
        }
    }

    override fun showCoverLoading() {
        runUI {
            toggle.showCoverLoading()
        }
    }

    override fun getVilyaSpiceMgr(): RetrofitClient {
        return spiceHolder.getVilyaSpiceMgr()
    }

    override fun recycleManager() {
        spiceHolder.recycleManager()
    }

    /**
     * runOnUiThread runs the block immediately on the main thread and posts it otherwise. Any
     * exception is printed and not rethrown.
     */
    private fun runUI(run: () -> Unit) {
        runOnUiThread {
            try {
                run()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Makes the status bar and the navigation menu at the bottom translucent
     */
    fun transparentStatusBarAndNavigationMenu() {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }
}
