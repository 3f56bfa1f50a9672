package com.renveno.bookmark.ui.home.view

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.renveno.bookmark.R

/**
 * The to-read list's footer: the list holds the newest bookmarks only, older unread ones are in
 * the cold place.
 */
class WaitReadFootView(context: Context) : TextView(context) {
    init {
        setText(R.string.wait_read_foot)
        gravity = Gravity.CENTER
        setPadding(0, 40, 0, 40)
    }
}
