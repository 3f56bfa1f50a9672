package com.renveno.bookmark.ui.application

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.renveno.bookmark.base.control.NetWorkListener
import com.renveno.bookmark.base.control.networkController

/**
 * Binds each fragment that is a NetWorkListener to the network controller while its view lives.
 */
class AppFragmentLifeManager : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        if (f is NetWorkListener) networkController().bindView(f)
    }

    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
        if (f is NetWorkListener) networkController().unBindView(f)
    }
}
