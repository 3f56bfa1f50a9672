package com.renveno.bookmark.tabbar

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renveno.bookmark.base.constant.CommonConstant
import com.renveno.bookmark.ui.login.LOGIN_REGISTER_TYPE
import com.renveno.bookmark.ui.login.LoginRegisterActivity
import com.renveno.bookmark.ui.login.TYPE_LOGIN

/**
 * The main screen's account broadcasts: after a logout or an expired session it opens the login
 * screen (reusing one already on top) and closes the main screen.
 */
class MainActionReceiver(private val activity: Activity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == CommonConstant.Action.LOGOUT() || intent.action == CommonConstant.Action.SESSION_EXPIRED()) {
            activity.startActivity(
                Intent(activity, LoginRegisterActivity::class.java).putExtra(LOGIN_REGISTER_TYPE, TYPE_LOGIN)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
            activity.finish()
        }
    }
}
