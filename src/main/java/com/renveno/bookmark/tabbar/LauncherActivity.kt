/*
 * Entry screen whose two buttons both open LoginRegisterActivity. Each passes TYPE_LOGIN or
 * TYPE_REGISTER under LOGIN_REGISTER_TYPE, so one activity serves both flows. The launcher is not
 * finished, so Back returns to it.
 */
package com.renveno.bookmark.tabbar

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.renveno.bookmark.R
import com.renveno.bookmark.ui.login.LOGIN_REGISTER_TYPE
import com.renveno.bookmark.ui.login.LoginRegisterActivity
import com.renveno.bookmark.ui.login.TYPE_LOGIN
import com.renveno.bookmark.ui.login.TYPE_REGISTER

class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)

        findViewById<TextView>(R.id.go_login).setOnClickListener {
            val intent = Intent(this, LoginRegisterActivity::class.java)
            intent.putExtra(LOGIN_REGISTER_TYPE, TYPE_LOGIN)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.go_register).setOnClickListener {
            val intent = Intent(this, LoginRegisterActivity::class.java)
            intent.putExtra(LOGIN_REGISTER_TYPE, TYPE_REGISTER)
            startActivity(intent)
        }
    }

}
