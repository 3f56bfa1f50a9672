/*
 * Launch screen that decides where the app starts. When a launcher intent reaches an existing
 * task, it just closes. Otherwise it fetches an initial cookie for logged-out users and requests
 * storage and overlay permissions. One second after the permission result, toMain routes to the
 * login screen or MainActivity.
 */
package com.renveno.bookmark.tabbar

import android.Manifest
import android.content.Intent
import android.os.Bundle

import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.utils.PreferenceUtil
import com.renveno.bookmark.base.constant.JohnUser
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.ext.runDelayedOnUiThread
import com.renveno.bookmark.base.ext.subscribeBy
import com.renveno.bookmark.net.request.GetFirstCookieRequest
import com.renveno.bookmark.rx.CustomBarActivity
import com.renveno.bookmark.rx.RxPermissions
import com.renveno.bookmark.ui.application.App
import com.renveno.bookmark.ui.login.LOGIN_REGISTER_TYPE
import com.renveno.bookmark.ui.login.LoginRegisterActivity
import com.renveno.bookmark.ui.login.TYPE_LOGIN
import com.trello.rxlifecycle3.android.ActivityEvent

class SplashActivity : CustomBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Started again from the launcher while the task already exists: just close
        if (!isTaskRoot) {
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
                finish()
                return
            }
        }
        initCookie()
        // The permission outcome is not inspected, so navigation runs whatever the user chose; the
        // subscription is disposed at DESTROY.
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.SYSTEM_ALERT_WINDOW
            )
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeBy({ permission ->
                runDelayedOnUiThread(1000L, {
                    toMain()
                    finish()
                })
            })
    }

    /**
     * Only for logged-out users: stores the returned cookie (an empty string if absent) plus the
     * salt key and value in preferences.
     */
    private fun initCookie() {
        if (!JohnUser.sharedUser.hasLogin()) {
            val request = GetFirstCookieRequest()
            val vilyaSpiceMgr = App.getInstance().spiceHolder.vilyaSpiceMgr
            vilyaSpiceMgr.executeKt(
                request, {
                it.data?.let {
                    val cookie = it.user?.cookie ?: ""
                    PreferenceUtil.put("first_cookie", cookie);
                    PreferenceUtil.put("saltKey", it.user?.saltKey)
                    PreferenceUtil.put("saltValue", it.user?.saltValue)
                }
            })
        }
    }

    /**
     * Logged-out users open the login form via TYPE_LOGIN and others open MainActivity; the fade
     * transition applies to this exit.
     */
    internal fun toMain() {
        if (!JohnUser.sharedUser.hasLogin()) {
            val loginIntent = Intent(this@SplashActivity, LoginRegisterActivity::class.java)
            loginIntent.putExtra(LOGIN_REGISTER_TYPE, TYPE_LOGIN)
            startActivity(loginIntent)
        } else {
            val mainIntent = Intent(this@SplashActivity, MainActivity::class.java)
            startActivity(mainIntent)
        }
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
