/*
 * Edits either the nickname or the signature in one text field, chosen by the edit_type extra. The
 * typed text is mirrored into nickName or signature as it changes, and the save button sends both
 * values in one UpdateUserProfileRequest. On success the shared JohnUser is updated and
 * Behaviors.notifyUserInfo is signalled. The field text is then returned to the caller as
 * edit_nick_signature with RESULT_OK.
 */
package com.renveno.bookmark.ui.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import com.renveno.bookmark.R
import com.renveno.bookmark.base.constant.JohnUser
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.net.request.UpdateUserProfileRequest
import com.renveno.bookmark.rx.Behaviors
import com.renveno.bookmark.rx.CustomBarActivity
import kotlinx.android.synthetic.main.activity_edit_nick_signature.*

const val TYPE_EDIT_NICK = 100
/**
 * Any edit_type other than TYPE_EDIT_NICK, not only this value, puts the screen in signature mode.
 */
const val TYPE_EDIT_SIGNATURE = 101

/**
 * 修改昵称和个性签名
 */
class EditNickSignatureActivity : CustomBarActivity(), TextWatcher {

    private var nickName: String? = ""
    private var signature: String? = ""
    private var editType = TYPE_EDIT_NICK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_nick_signature)
        getIntentData()
        initView()
    }

    private fun getIntentData() {
        intent?.let {
            // A missing extra leaves nickName or signature null, and the value not being edited is
            // sent unchanged with the request.
            nickName = it.getStringExtra("nick_name")
            signature = it.getStringExtra("signature")
            editType = it.getIntExtra("edit_type", TYPE_EDIT_NICK)
        }
    }

    private fun initView() {
        if (editType != TYPE_EDIT_NICK) {
            center_title.text = getString(R.string.self_signature)
            edit_desc.setText(signature)
            // Signatures are capped at 32 characters and nicknames at 16, and the filter limits
            // what can be typed into the field.
            edit_desc.filters = arrayOf(InputFilter.LengthFilter(32))
        } else {
            center_title.text = getString(R.string.nick_name)
            edit_desc.setText(nickName)
            edit_desc.filters = arrayOf(InputFilter.LengthFilter(16))
        }

        edit_desc.addTextChangedListener(this)
        store.setOnClickListener { updateUserProfile() }
        arrow_back.setOnClickListener { finish() }
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        store.isEnabled = !(s == null || s.isEmpty())
    }

    /**
     * Keeps save disabled while the field is empty, and copies the text into whichever value the
     * current mode edits so the request carries the latest input.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        store.isEnabled = !(s == null || s.isEmpty())
        if (editType == TYPE_EDIT_NICK) nickName = s?.toString()
        else signature = s?.toString()
    }

    /*
    * 更新用户个人信息
    * */
    private fun updateUserProfile() {
        showLoading(true)
        // The second lambda shows the failure message in a toast, and the third hides the loading
        // indicator shown above.
        vilyaSpiceMgr.executeKt(UpdateUserProfileRequest(nickName, signature),
                {
                    if (it.isSuccess) {
                        if (editType == TYPE_EDIT_NICK) JohnUser.sharedUser.nickName = it.data.userProfile.nickName
                        else JohnUser.sharedUser.userSignature = it.data.userProfile.userSignature

                        // After the single edited field is set, the whole returned profile is also
                        // passed to setUserInfo.
                        JohnUser.sharedUser.setUserInfo(it.data.userProfile)
                        Behaviors.notifyUserInfo.onNext(true)
                        val intent = Intent()
                        intent.putExtra("edit_nick_signature", edit_desc.text.toString())
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                },
                {
                    UIToast.toast(it?.currMessage)
                },
                {
                    showLoading(false)
                })
    }
}
