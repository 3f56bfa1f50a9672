package com.renveno.bookmark.ui.me

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.utils.OrcFileUtil
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.rx.CustomBarActivity
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : CustomBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initListener()
    }

    private fun initListener() {
        arrow_back.setOnClickListener { finish() }

        evaluate.setOnClickListener { goToAppMarket(this) }
    }
}

/*
* 跳转到应用市场
* */
fun goToAppMarket(context: Context) {
    // Any exception, such as no installed app handling the market scheme, ends in a toast instead
    // of a crash. NEW_TASK lets a context that is not an activity start the intent.
    try {
        val uri = Uri.parse("market://details?id=${OrcFileUtil.getPackageName()}")
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    } catch (e: Exception) {
        UIToast.toast("您的手机没有安装Android应用市场")
        e.printStackTrace()
    }

}
