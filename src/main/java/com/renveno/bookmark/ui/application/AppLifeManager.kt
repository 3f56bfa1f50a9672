/*
 * Tracks the lifecycle of every activity in the app. On creation it adds the activity to
 * AppManager and registers an AppFragmentLifeManager on each FragmentActivity. It also binds any
 * NetWorkListener activity to the network controller. On destruction it removes the activity from
 * AppManager and unbinds it, which reverses the creation steps. Pause, resume and destroy events
 * are logged with the activity's class name.
 */
package com.renveno.bookmark.ui.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.renveno.bookmark.base.control.NetWorkListener
import com.renveno.bookmark.base.control.networkController

class AppLifeManager : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
        Log.e("currenActivity", "onPaused: " + activity.javaClass.getName())
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppManager.getInstance().addActivity(activity)
        if (activity is FragmentActivity) {
            // The second argument true makes the fragment manager report nested child fragments to
            // AppFragmentLifeManager as well as top-level ones.
            activity.supportFragmentManager
                .registerFragmentLifecycleCallbacks(AppFragmentLifeManager(), true)

        }
        if (activity is NetWorkListener)
            networkController().bindView(activity)
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        Log.e("currenActivity", "onResumed: " + activity.javaClass.getName())
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // The remove and unbind here pair with the add and bind in onActivityCreated, so an
        // activity is tracked only from its creation to its destruction.
        AppManager.getInstance().removeActivity(activity)
        Log.e("currenActivity", "onDestroy: " + activity.javaClass.getName())
        if (activity is NetWorkListener)
            networkController().unBindView(activity)

    }
}
