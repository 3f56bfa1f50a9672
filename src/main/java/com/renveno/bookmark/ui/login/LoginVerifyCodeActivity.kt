/*
 * Drives the screen where the user types an SMS verification code to finish either registration or
 * a password reset, using the phone number and password passed in as intent extras. On creation
 * the extras are read, a code is requested at once and a resend countdown starts. The bizId
 * returned with the code is kept and sent back with the typed code, so confirming relies on that
 * earlier request having returned one. A successful registration saves the cookie and login info
 * and opens the main screen. A successful reset opens the login screen in login mode.
 */
package com.renveno.bookmark.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.renveno.bookmark.R
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.ext.letElse
import com.renveno.bookmark.base.album.utils.PreferenceUtil
import com.renveno.bookmark.base.constant.JohnUser
import com.renveno.bookmark.base.util.Cxt
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.net.request.RegisterRequest
import com.renveno.bookmark.net.request.RequestSmsCodeRequest
import com.renveno.bookmark.net.request.ResetPasswordNoLoginRequest
import com.renveno.bookmark.net.response.User
import com.renveno.bookmark.rx.CustomBarActivity
import com.renveno.bookmark.rx.ObserverSilentSubscriber
import com.renveno.bookmark.tabbar.MainActivity
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

// 登录注册输入验证码
class LoginVerifyCodeActivity : CustomBarActivity(),View.OnClickListener {

    /**
     * Picks the title and which request confirm sends; it falls back to registration when the
     * extra is absent.
     */
    private var type: Int = TYPE_REGISTER
    private var mPhoneNumber = ""
    private var mPassword = ""
    private var smsCode = ""
    /**
     * Filled from the code-request response and sent with the typed code; it stays empty if that
     * request fails or returns no bizId.
     */
    private var smsBizId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_verify_code)
        // Extras must be read before initView, because initView requests a code for mPhoneNumber
        // straight away.
        getIntentData()
        initView()
    }

    private fun getIntentData() {
        val intent = intent
        if (intent != null) {
            type = intent.getIntExtra(LOGIN_REGISTER_TYPE, TYPE_REGISTER)
            // Missing extras become empty strings, so the requests never receive null.
            mPhoneNumber = intent.getStringExtra("phone_number") ?: ""
            mPassword = intent.getStringExtra("password") ?: ""
        }
    }

    private fun initView() {
        // Any other type value leaves the layout's own title unchanged.
        when (type) {
            TYPE_REGISTER -> findViewById<TextView>(R.id.tv_title).text = getString(R.string.register)
            TYPE_RESET_PASSWORD -> findViewById<TextView>(R.id.tv_title).text = getString(R.string.reset_password)
        }
        getVerifyCode()
        findViewById<TextView>(R.id.count_down).setOnClickListener(this)
        findViewById<TextView>(R.id.confirm).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<EditText>(R.id.edit_verify_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                findViewById<TextView>(R.id.confirm).isEnabled = !(s == null || s.isEmpty())
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs with the edited text, so confirm is enabled only while the field holds at
                // least one character.
                findViewById<TextView>(R.id.confirm).isEnabled = !(s == null || s.isEmpty())
            }

        })
    }

    private fun getVerifyCode() {
        val requestSmsCodeRequest = RequestSmsCodeRequest(mPhoneNumber)
        vilyaSpiceMgr.executeKt(requestSmsCodeRequest, {
            if (it.isSuccess) {
                UIToast.toast(Cxt.getStr(R.string.sms_code_has_send))
                smsBizId = it.data?.smsInfo?.bizId?:""
            }
        }, {
            error -> UIToast.toast(error?.currMessage)
        })
        // The countdown starts as soon as the request is sent, whether or not it later succeeds.
        startCountDown()
    }

    private fun startCountDown() {
        findViewById<TextView>(R.id.count_down).isEnabled = false
        // Binding until DESTROY stops the ticks once the activity is destroyed, so they no longer
        // touch its views.
        Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).compose(
            bindUntilEvent(
                ActivityEvent.DESTROY
            )
        ).subscribe(object : ObserverSilentSubscriber<Long>() {
            override fun onNext(t: Long) {
                // interval emits 0, 1, 2 and so on, one value per second, starting after the first
                // second. The label therefore runs from 59s down to 0s, and tick 60 gives -1,
                // which restores the label and re-enables the button about 61 seconds after start.
                val left = (60 - t -1 ).toInt()
                if (left < 0) {
                    findViewById<TextView>(R.id.count_down).setText(R.string.regain)
                    findViewById<TextView>(R.id.count_down).isEnabled = true
                    // Ends this subscription so no more ticks arrive after the button is restored.
                    dispose()
                }else {
                    findViewById<TextView>(R.id.count_down).text = "${left}s"
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.iv_back -> {
                finish()
            }

            R.id.confirm -> {
                // 确定
                smsCode = findViewById<EditText>(R.id.edit_verify_code).text.toString().trim()
                when (type) {
                    TYPE_REGISTER -> {
                        // Sends the phone, password, typed code and stored bizId together in one
                        // request.
                        val registerRequest = RegisterRequest(mPhoneNumber, mPassword, smsCode, smsBizId)
                        vilyaSpiceMgr.executeKt(registerRequest, {
                            it.data?.user.letElse({
                                // The cookie is stored and the user is marked as logged in before
                                // the main screen opens.
                                user: User -> PreferenceUtil.put("cookie", user.cookie)
                                JohnUser.getSharedUser().setLoginInfo(user)
                                val intent = Intent(this, MainActivity::class.java)
                                startActivity(intent)
                            }, {
                                // Reached in the other branch of letElse, showing the response's
                                // error message.
                                UIToast.toast(it?.errMsg)
                            })

                        }, {
                            error -> UIToast.toast(error?.currMessage)
                        })
                    }
                    TYPE_RESET_PASSWORD -> {
                        val request = ResetPasswordNoLoginRequest(mPhoneNumber, mPassword, smsCode, smsBizId)
                        vilyaSpiceMgr.executeKt(request, {
                            if (it.isSuccess) {
                                UIToast.toast(Cxt.getStr(R.string.reset_password_success))
                                val intent = Intent(this, LoginRegisterActivity::class.java)
                                // Reopens the login screen in login mode so the user can sign in
                                // with the new password.
                                intent.putExtra(LOGIN_REGISTER_TYPE, TYPE_LOGIN)
                                startActivity(intent)
                            } else {
                                UIToast.toast(it.errMsg)
                            }
                        }, {
                                error -> UIToast.toast(error?.currMessage)
                        })
                    }
                }

            }

            R.id.count_down -> {
                // Requests a fresh code and restarts the countdown; the button stays disabled
                // while counting, so two countdowns cannot run at once.
                getVerifyCode()
            }
        }
    }
}
