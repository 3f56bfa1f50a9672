package com.renveno.bookmark.ui.home

import android.content.Context
import android.content.Intent
import com.renveno.bookmark.net.response.Blog

const val KEY_BLOG_ITEM = "key_blog_item"
const val KEY_FROM_PAGE = "key_from_page"
const val KEY_NOTE_CONTENT = "key_note_content"
/**
 * Identifies the note screen's result; the saved text comes back under KEY_NOTE_CONTENT.
 */
const val REQUEST_CODE_TAKE_NOTE = 100

fun Context.articleShare(blog: Blog) {
    val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, blog.blogContent)
    }

    // The chooser is shown every time, titled with the blog title.
    val shareIntent = Intent.createChooser(sendIntent, blog.blogTitle)
    this.startActivity(shareIntent)
}
