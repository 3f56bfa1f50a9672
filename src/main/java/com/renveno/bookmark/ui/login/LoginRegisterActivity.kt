/*
 * One activity serves three modes: login, registration and password reset. The mode is an int
 * extra read once in onCreate, and it decides which view refresh runs and what the primary button
 * does. Login first makes sure a first cookie and a salt key/value pair are cached in preferences,
 * then sends the login request; on success it stores the returned cookie, records the user and
 * opens MainActivity. Registration checks whether the phone is already registered before going to
 * LoginVerifyCodeActivity, while reset goes there directly. Text watchers keep the primary button
 * enabled only while both fields are non-empty.
 */
package com.renveno.bookmark.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.utils.PreferenceUtil
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.ext.letElse
import com.renveno.bookmark.base.constant.JohnUser
import com.renveno.bookmark.base.util.Cxt
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.net.request.GetFirstCookieRequest
import com.renveno.bookmark.net.request.IsUserRegisterRequest
import com.renveno.bookmark.net.request.LoginDzUserRequest
import com.renveno.bookmark.rx.CustomBarActivity
import com.renveno.bookmark.tabbar.MainActivity
import com.tencent.stat.StatAccount
import com.tencent.stat.StatService
import kotlinx.android.synthetic.main.activity_login_register.*

const val LOGIN_REGISTER_TYPE = "login_register_type"
/**
 * 登录，注册，重置密码类型
 */
const val TYPE_LOGIN = 1
/**
 * Values 1 to 3 are the only modes handled by initView and onClick.
 */
const val TYPE_REGISTER = 2
const val TYPE_RESET_PASSWORD = 3

/**
 * 登陆注册
 */
class LoginRegisterActivity : CustomBarActivity(), TextWatcher, View.OnClickListener {
    /**
     * Defaults to login. A value outside 1 to 3 matches no branch in initView or onClick, so the
     * layout stays as inflated and the primary button does nothing.
     */
    var type = TYPE_LOGIN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_register)
        intent?.let {
            // A missing extra falls back to login mode.
            type = it.getIntExtra(LOGIN_REGISTER_TYPE, TYPE_LOGIN)
        }
        initView()
        initListener()
    }

    private fun initView() {
        when (type) {
            TYPE_LOGIN -> refreshLoginView()
            TYPE_REGISTER -> refreshRegisterView()
            TYPE_RESET_PASSWORD -> refreshPasswordView()
        }
    }

    private fun initListener() {
        // Tapping the right-hand drawable clears the phone field
        edit_phone.setOnTouchListener { _, event ->
            edit_phone.compoundDrawables[2]?.let {
                if (event.action == MotionEvent.ACTION_UP) {
                    // Index 2 of compoundDrawables is the right drawable. A tap counts when it
                    // lands right of width minus right padding minus icon width; for example,
                    // width 600, padding 20 and icon 40 give x > 540.
                    if (event.x > edit_phone.width - edit_phone.paddingRight - it.intrinsicWidth) {
                        edit_phone.setText("")
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the EditText still handles focus and
            // cursor placement.
            false
        }
        edit_phone.addTextChangedListener(this)
        edit_password.addTextChangedListener(this)
        forget_password.setOnClickListener(this)
        get_verify_code.setOnClickListener(this)
        go_to_register.setOnClickListener(this)
        iv_back.setOnClickListener(this)
    }

    private fun refreshPasswordView() {
        tv_title.text = getString(R.string.reset_password)
        forget_password.visibility = View.GONE
        edit_password.hint = getString(R.string.please_set_password)
        // Reset and register views differ only in the title.
        get_verify_code.text = getString(R.string.get_verify_code)
        go_to_register.visibility = View.GONE
    }

    private fun refreshRegisterView() {
        tv_title.text = getString(R.string.register)
        forget_password.visibility = View.GONE
        edit_password.hint = getString(R.string.please_set_password)
        get_verify_code.text = getString(R.string.get_verify_code)
        go_to_register.visibility = View.GONE
    }

    private fun refreshLoginView() {
        tv_title.text = getString(R.string.login)
        forget_password.visibility = View.VISIBLE
        edit_password.hint = getString(R.string.please_input_password)
        // In login mode the same button is labelled as login and submits credentials instead of
        // requesting a code.
        get_verify_code.text = getString(R.string.login)
        go_to_register.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //登陆
            R.id.get_verify_code -> {
                val phone = edit_phone.text.toString().trim()
                val password = edit_password.text.toString().trim()
                when (type) {
                    TYPE_LOGIN -> {
                        showLoading(true)
                        // These three cached values decide whether a cookie/salt fetch must come
                        // before the login request.
                        val cookie = PreferenceUtil.get("first_cookie", "")
                        val saltKey = PreferenceUtil.get("saltKey", "")
                        val saltValue = PreferenceUtil.get("saltValue", "")
                        // If any one of the three is empty, all three are fetched again.
                        if (cookie.isEmpty() || saltKey.isEmpty() || saltValue.isEmpty()) {
                            executeKt(vilyaSpiceMgr, GetFirstCookieRequest(), {
                                it.data?.let {
                                    PreferenceUtil.put("first_cookie", it.user?.cookie ?: "")
                                    PreferenceUtil.put("saltKey", it.user?.saltKey)
                                    PreferenceUtil.put("saltValue", it.user?.saltValue)
                                    // Login is chained inside this success callback so it runs
                                    // only after the fetched values are written. If the response
                                    // has no data, loading is dismissed and no login is attempted.
                                    loginDzUser(phone, password)
                                } ?: showLoading(false)
                            }, {
                                UIToast.toast(it?.currMessage)
                                showLoading(false)
                            })
                        } else {
                            loginDzUser(phone, password)
                        }
                    }

                    //注册
                    TYPE_REGISTER -> {
                        executeKt(vilyaSpiceMgr, IsUserRegisterRequest(phone), {
                            // Only an explicit false counts as unregistered. Null data or a null
                            // flag falls to the else branch and is treated as already registered.
                            if (it.data?.user?.isUserRegister == false) {
                                val intent = Intent(this, LoginVerifyCodeActivity::class.java)
                                intent.putExtra("phone_number", phone)
                                intent.putExtra("password", password)
                                intent.putExtra(LOGIN_REGISTER_TYPE, TYPE_REGISTER)
                                startActivity(intent)
                            } else {
                                UIToast.toast(Cxt.getStr(R.string.user_name_has_register))
                                // A new login-mode instance is pushed; this register screen is not
                                // finished, so Back returns to it.
                                val intent = Intent(this, LoginRegisterActivity::class.java)
                                intent.putExtra(LOGIN_REGISTER_TYPE, TYPE_LOGIN)
                                startActivity(intent)
                            }
                        }, {
                            // The register path never shows the loading indicator, so it has none
                            // to hide here.
                            UIToast.toast(it?.currMessage)
                        })
                    }
                    //重置密码
                    TYPE_RESET_PASSWORD -> {
                        // Reset skips the registration check and passes the entered password on to
                        // the verify-code screen.
                        val intent = Intent(this, LoginVerifyCodeActivity::class.java)
                        intent.putExtra("phone_number", phone)
                        intent.putExtra("password", password)
                        intent.putExtra(LOGIN_REGISTER_TYPE, TYPE_RESET_PASSWORD)
                        startActivity(intent)
                    }
                }
            }

            //注册
            R.id.go_to_register -> {
                // Register and forgot-password links open a fresh instance of this activity in the
                // other mode rather than switching the current one.
                val intent = Intent(this, LoginRegisterActivity::class.java)
                intent.putExtra(LOGIN_REGISTER_TYPE, TYPE_REGISTER)
                startActivity(intent)
            }
            //重置密码
            R.id.forget_password -> {
                val intent = Intent(this, LoginRegisterActivity::class.java)
                intent.putExtra(LOGIN_REGISTER_TYPE, TYPE_RESET_PASSWORD)
                startActivity(intent)
            }
            //返回
            R.id.iv_back -> finish()
        }
    }

    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // This runs before the edit is applied, so it sees the old text. The call in
        // onTextChanged, which sees the new text, settles the final state.
        get_verify_code.isEnabled = edit_phone.text.isNotEmpty() && edit_password.text.isNotEmpty()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        get_verify_code.isEnabled = edit_phone.text.isNotEmpty() && edit_password.text.isNotEmpty()
    }


    /**
     * 登录账号
     */
    private fun loginDzUser(phone: String, password: String) {
        // The completion block hides the loading shown in onClick, whether the request succeeds or
        // fails.
        executeKt(vilyaSpiceMgr, LoginDzUserRequest(phone, password), success = {
            if (it.isSuccess()) {
                // The first block receives the user when one is present. Otherwise the response's
                // error message is shown, even though isSuccess() was true.
                it.data?.user.letElse({ user ->
                    StatService.reportAccount(this, StatAccount(user.userName))
                    // Stored under "cookie", separate from the "first_cookie" used to decide
                    // whether to fetch before login.
                    PreferenceUtil.put("cookie", user.cookie)
                    JohnUser.sharedUser.setLoginInfo(user)
                    val intent = Intent(this, MainActivity::class.java)
                    // MainActivity is started without finishing this activity, so it stays in the
                    // back stack.
                    startActivity(intent)
                }, {
                    UIToast.toast(it.errMsg)
                })
            } else {
                UIToast.toast(it.errMsg)
            }
        }, fail = {
            UIToast.toast(it?.currMessage)
        }, completion = {
            showLoading(false)
        })
    }

}
