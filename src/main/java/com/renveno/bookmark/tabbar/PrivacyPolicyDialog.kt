/*
 * Privacy consent dialog that the user can leave only through its agree button, since outside
 * touches and the back key are blocked. Two text links open CustomWebActivity with a page URL and
 * title passed as extras. Agreeing stores true under FIRST_NEED_AGREE_PRIVACY_POLICY and dismisses
 * the dialog. A caller can register one dismiss listener, which onDismiss forwards to.
 */
package com.renveno.bookmark.tabbar

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.utils.PreferenceUtil
import com.renveno.bookmark.rx.RxSupportDialogFragment
import com.renveno.bookmark.ui.me.CustomWebActivity
import com.flyco.roundview.RoundTextView

/**
 * 隐私政策
 */
const val FIRST_NEED_AGREE_PRIVACY_POLICY = "first_need_agree_privacy_policy"
class PrivacyPolicyDialog :RxSupportDialogFragment() {

  private var listener: DialogInterface.OnDismissListener? = null

  override fun onSetInflaterLayout(): Int {
    return R.layout.dialog_privacy_policy
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
    val title = requireView().findViewById<TextView>(R.id.policy_title)
    val paint = title.paint
    paint.isFakeBoldText = true
    // Together with the key listener below, this leaves the agree button as the way to close the
    // dialog.
    dialog?.setCanceledOnTouchOutside(false)
    // 拦截返回键，禁止通过返回键关闭
    dialog?.setOnKeyListener { _, keyCode, event ->
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        // Only the down event of the back key is reported as handled; the up event falls through
        // as unhandled.
        return@setOnKeyListener event.action == KeyEvent.ACTION_DOWN
      }
      return@setOnKeyListener false
    }
    initListener()
   }
   private fun initListener (){
     requireView().findViewById<TextView>(R.id.service_term).setOnClickListener {
       // The "custom_web_url" and "custom_web_title" extras are read by CustomWebActivity; if the
       // fragment has no context, nothing is started.
       var intent = Intent(context, CustomWebActivity:: class.java)
       intent.putExtra("custom_web_url", "https://card.weibo.com/article/m/show/id/2309404459591432798853")
       intent.putExtra("custom_web_title","用户协议")
       context?.startActivity(intent)
     }
     requireView().findViewById<TextView>(R.id.privacy_policy).setOnClickListener {
       var intent = Intent(context, CustomWebActivity:: class.java)
       intent.putExtra("custom_web_url", "https://card.weibo.com/article/m/show/id/2309404459591705428393")
       intent.putExtra("custom_web_title","隐私政策")
       context?.startActivity(intent)
     }
     requireView().findViewById<RoundTextView>(R.id.agree_policy).setOnClickListener {
       //记录用户已经同意隐私协议
       PreferenceUtil.put(FIRST_NEED_AGREE_PRIVACY_POLICY, true)
       // The state-loss variant lets the dismiss go through even if the host has already saved its
       // state.
       dismissAllowingStateLoss()
     }
   }
  /**
   * Only one listener is kept, so a later call replaces the earlier one.
   */
  fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
       this.listener = listener
   }
  override fun onDismiss(dialog: DialogInterface) {
      super.onDismiss(dialog)
      // The listener is called on every dismiss, not just after agreeing.
      listener?.onDismiss(dialog)
  }

}
