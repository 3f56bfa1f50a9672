/*
 * Broadcasts connectivity changes across the process. On first use, the lazily created singleton
 * registers a receiver for CONNECTIVITY_ACTION on the application context. It then passes each
 * NetInfo that receiver reports to every bound NetWorkListener. Listeners join and leave through
 * bindView and unBindView.
 */
package com.renveno.bookmark.base.control

import android.content.IntentFilter
import android.net.ConnectivityManager
import com.renveno.bookmark.base.net.Callback
import com.renveno.bookmark.base.util.Cxt
import java.util.concurrent.CopyOnWriteArraySet

class NetWorkController {

    /**
     * Copy-on-write, so a listener can be added or removed during dispatch without breaking the
     * iteration; binding the same listener twice stores it once.
     */
    private val viewSet by lazy { CopyOnWriteArraySet<NetWorkListener>() }

    companion object {
        val instance : NetWorkController by lazy {
            NetWorkController()
        }
    }

    init {
        val netWorkStateReceiver = NetWorkStateReceiver(object : Callback<NetInfo> {
            override fun onCallback(netInfo: NetInfo) {
                looperView { netChange(netInfo) }
            }
        })
        IntentFilter().run {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            Cxt.get().applicationContext.registerReceiver(netWorkStateReceiver,this)
        }
    }

    /**
     * Synchronized on the controller, so overlapping notifications are delivered one after
     * another.
     */
    @Synchronized
    private fun looperView(action :NetWorkListener.() -> Unit ){
        viewSet.forEach { it.action() }
    }

    /**
     * Returns true only if the listener was not already bound.
     */
    fun bindView(l : NetWorkListener) = viewSet.add(l)

    fun unBindView(l :NetWorkListener) = viewSet.remove(l)

}
