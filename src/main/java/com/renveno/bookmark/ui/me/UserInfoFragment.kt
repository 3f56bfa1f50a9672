/*
 * The fragment fills the user's profile tab with the nickname, signature, avatar, collection and
 * read counts, read percentage and a beat-percent label, and sends taps on its rows to other
 * screens. Data comes from requestData, which fires four independent requests through
 * getVilyaSpiceMgr. The profile and portrait results are also written into
 * JohnUser.getSharedUser(). requestData runs when the tab appears and when the network comes back
 * while the fragment is visible. A subscription to Behaviors.notifyUserInfo refreshes the name and
 * signature from JohnUser whenever that stream emits.
 */
package com.renveno.bookmark.ui.me

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renveno.bookmark.R
import com.renveno.bookmark.base.constant.JohnUser
import com.renveno.bookmark.base.constant.base64DecoderData
import com.renveno.bookmark.base.control.NetInfo
import com.renveno.bookmark.base.control.NetWorkListener
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.ext.executeUIKt
import com.renveno.bookmark.base.ext.subscribeBy
import com.renveno.bookmark.base.util.GlideImageLoader
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.net.request.GetPortraitRequest
import com.renveno.bookmark.net.request.GetReadPercentRankRequest
import com.renveno.bookmark.net.request.GetReadStatusCountRequest
import com.renveno.bookmark.net.request.GetUserProfileRequest
import com.renveno.bookmark.net.response.GetPortrait
import com.renveno.bookmark.net.response.GetReadPercentRank
import com.renveno.bookmark.net.response.GetReadStatusCount
import com.renveno.bookmark.net.response.GetUserProfile
import com.renveno.bookmark.rx.Behaviors
import com.renveno.bookmark.tabbar.TabItemContent
import com.renveno.bookmark.tabbar.TabItemFragment
import kotlinx.android.synthetic.main.fragment_user_info_layout.*

class UserInfoFragment : TabItemFragment(), View.OnClickListener, NetWorkListener,
        TabItemContent {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_user_info_layout, container, false)
    // initView and initListener run after super.onViewCreated because both touch synthetic view
    // references, which need the inflated view.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initListener()
    }

    private fun initListener() {
        head_layout.setOnClickListener(this)

        relate_layout.setOnClickListener(this)

        recycle_bin_layout.setOnClickListener(this)

        help_service_layout.setOnClickListener(this)

        score_layout.setOnClickListener(this)

        iv_msg.setOnClickListener(this)
    }

    // Ids not matched here, including iv_msg, which also registers this listener, fall through the
    // when and do nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.head_layout ->{
                startActivity(Intent(context, PersonalCenterActivity::class.java))
            }
            R.id.recycle_bin_layout -> {
                startActivity(Intent(context, RecycleBinActivity::class.java))
            }
            R.id.score_layout ->{
                // goToAppMarket runs only while context is non-null, meaning the fragment is
                // attached.
                context?.let {
                    goToAppMarket(it)
                }
            }
            R.id.relate_layout -> {
                startActivity(Intent(context, AboutActivity::class.java))
            }
            R.id.help_service_layout -> {
                var intent = Intent(context, CustomWebActivity::class.java)
                intent.putExtra("custom_web_url", "https://card.weibo.com/article/m/show/id/2309404459590417776855")
                intent.putExtra("custom_web_title", "帮助文档")
                startActivity(intent)
            }
        }
    }

    // The isAdded check matters because requestData's callbacks write into this fragment's views.
    override fun willAppear() {
        super.willAppear()
        if(isAdded)
            requestData()
    }

    private fun requestData(){
        // Only the profile request's final callback calls showLoading(false); the other three
        // requests finish without touching the loading indicator.
        showLoading(true)
        getVilyaSpiceMgr().executeKt(
                GetUserProfileRequest(),
                { response: GetUserProfile.Response ->
                    if (response.isSuccess) {
                        val data = response.data
                        data?.let {
                            user_name.text = it.userProfile.nickName
                            user_signature.text = it.userProfile.userSignature

                            // Storing the profile in JohnUser lets the notifyUserInfo subscriber
                            // in initView read the same nickname and signature later.
                            JohnUser.getSharedUser().setUserInfo(it.userProfile)
                        }

                    }
                },
                { error -> UIToast.toast(error?.getCurrMessage()) },
                { showLoading(false) })

        // The uid is read from JohnUser when the request is built, not from the profile response,
        // which arrives asynchronously.
        val uid = JohnUser.getSharedUser().uid
        getVilyaSpiceMgr().executeKt(
                GetPortraitRequest(uid),
                { response: GetPortrait.Response ->
                    if (response.isSuccess) {
                        val data = response.data
                        data?.let {
                            val portrait = it.portrait.portrait
                            JohnUser.getSharedUser().setPortrait(portrait)
                            // JohnUser keeps the raw portrait value, while Glide receives the
                            // decoded result as the image URL and falls back to
                            // default_middle_avatar.
                            val url = portrait.base64DecoderData()
                            GlideImageLoader.display(head_cover, url, R.drawable.default_middle_avatar)
                        }
                    }
                },
                { error -> UIToast.toast(error?.getCurrMessage()) })

        getVilyaSpiceMgr().executeUIKt(
                GetReadStatusCountRequest(),
                { response: GetReadStatusCount.Response ->
                    if (response.isSuccess) {
                        val data = response.data
                        if (data != null) {
                            // A missing readStatus counts as zero for both values.
                            var readCount = data.readStatus?.readCount ?: 0
                            var totalCount = data.readStatus?.totalCount ?: 0

                            collect_num.text = totalCount.toString()
                            has_read_num.text = readCount.toString()
                            // Integer division truncates, so 7 read out of 9 gives 700/9 = 77 and
                            // shows "77%". With a total of zero the label shows "0" with no
                            // percent sign, which avoids dividing by zero.
                            read_percent.text = if(totalCount>0) ((readCount*100/totalCount).toString() + "%") else "0"
                        }

                    }
                })

        getVilyaSpiceMgr().executeUIKt(
                GetReadPercentRankRequest(),
                { response: GetReadPercentRank.Response ->
                    if (response.isSuccess) {
                        val data = response.data
                        if (data != null) {
                            beatPercent.text = data.beatPercent?:""
                            // The label is hidden when beatPercent is null or empty, so no blank
                            // badge appears.
                            beatPercent.visibility = if((data.beatPercent?:"").isNotEmpty()) View.VISIBLE else View.GONE
                        }
                    }
                })
    }

    private fun initView() {
        // compose(bindToLifecycle()) ends the subscription with the fragment's lifecycle. Because
        // of this, the subscriber never writes to views that are gone.
        Behaviors.notifyUserInfo.compose(bindToLifecycle())
                .subscribeBy {
                    user_name.text = JohnUser.getSharedUser().nickName
                    user_signature.text = JohnUser.getSharedUser().userSignature
                }
    }

    override fun onReSelect() {

    }

    override fun onSelect() {

    }

    override fun onDeSelect() {

    }

    override fun netChange(netInfo: NetInfo) {
        // A reload happens only on a transition from no network to some network, not on a switch
        // between network types.
        if(netInfo.preType == NetInfo.NetType.NONE && netInfo.currType != NetInfo.NetType.NONE){
            //网络由none变为有网络的状态
            if(userVisibleHint && isAdded){
                requestData()
            }
        }
    }
}
