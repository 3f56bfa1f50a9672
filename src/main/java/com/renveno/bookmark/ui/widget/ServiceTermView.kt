/*
 * Inflates a layout of two text links into this LinearLayout. Tapping either link opens
 * CustomWebActivity with the page URL and a title for the page.
 */
package com.renveno.bookmark.ui.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.renveno.bookmark.R
import com.renveno.bookmark.ui.me.CustomWebActivity

class ServiceTermView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // The layout is attached to this view, so findViewById below finds its children.
        LayoutInflater.from(context).inflate(R.layout.view_service_term, this)
        findViewById<TextView>(R.id.service_term).setOnClickListener {
            // The URL and title are passed as extras under the keys custom_web_url and
            // custom_web_title.
            val intent = Intent(context, CustomWebActivity::class.java)
            intent.putExtra("custom_web_url", "https://docs.example/article/service-terms")
            intent.putExtra("custom_web_title", "用户协议")
            context.startActivity(intent)
        }
        // Follows the same pattern as the service-terms link, with its own URL and title.
        findViewById<TextView>(R.id.privacy_policy).setOnClickListener {
            val intent = Intent(context, CustomWebActivity::class.java)
            intent.putExtra("custom_web_url", "https://docs.example/article/privacy-policy")
            intent.putExtra("custom_web_title", "隐私政策")
            context.startActivity(intent)
        }
    }

}
