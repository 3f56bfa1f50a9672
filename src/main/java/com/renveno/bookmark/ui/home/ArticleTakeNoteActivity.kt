/*
 * Edits the note of one blog passed in under KEY_NOTE_ITEM. Send trims the text, then deletes the
 * note when nothing is left or saves it otherwise. On success both paths notify the note and
 * classify tabs, return the text under KEY_NOTE_CONTENT with RESULT_OK, and finish. A failed
 * request shows a toast and leaves the screen open.
 */
package com.renveno.bookmark.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.renveno.bookmark.R
import com.renveno.bookmark.base.constant.JohnUser
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.base.widget.ArrowView
import com.renveno.bookmark.net.request.DeleteBookmarkNoteRequest
import com.renveno.bookmark.net.request.UpdateBookmarkNoteRequest
import com.renveno.bookmark.net.response.Blog
import com.renveno.bookmark.rx.Behaviors
import com.renveno.bookmark.rx.CustomBarActivity

/**
 * NoteDetailActivity reads this same key but casts the extra to Note.
 */
const val KEY_NOTE_ITEM = "key_note_item"

class ArticleTakeNoteActivity : CustomBarActivity() {
    private var noteItem: Blog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_take_note)
        intent?.let {
            noteItem = it.getSerializableExtra(KEY_NOTE_ITEM) as? Blog
        }
        // A null or empty note shows a hint, while an existing note fills the field so it can be
        // edited.
        noteItem?.let {
            val note = it.noteContent
            if (null == note || 0 == note.length)
                findViewById<EditText>(R.id.edit_article_note).hint = "快来写下你的阅读感悟吧"
            else
                findViewById<EditText>(R.id.edit_article_note).setText(it.noteContent)
        }
        initListener()
    }

    private fun initListener() {
        findViewById<ArrowView>(R.id.arrow_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.send).setOnClickListener {
            // Text of only spaces trims to nothing and so deletes the note.
            val note = findViewById<EditText>(R.id.edit_article_note).text.toString().trim()
            // An empty note removes the existing one
            if (0 == note.length)
                deleteNote()
            else
                takeNote(note)
        }
    }

    /**
     * Uses blog id 0 when no blog was passed.
     */
    private fun deleteNote() {
        showLoading(true)
        executeKt(
            vilyaSpiceMgr,
            DeleteBookmarkNoteRequest(noteItem?.blogId ?: 0),
            {
                if (it.isSuccess()) {
                    Behaviors.notifyNoteTab.onNext(true)
                    Behaviors.notifyClassifyTab.onNext(true)
                    // An empty string tells the reader screen that its note is gone.
                    setResult(RESULT_OK, Intent().apply { putExtra(KEY_NOTE_CONTENT, "") })
                    finish()
                }
            },
            {
                UIToast.toast(it?.currMessage)
            },
            {
                showLoading(false)
            }
        )
    }

    private fun takeNote(note: String) {
        showLoading(true)
        // The current user's uid is sent along with the blog id and the text.
        val uid = JohnUser.getSharedUser().uid
        executeKt(
            vilyaSpiceMgr,
            UpdateBookmarkNoteRequest(noteItem?.blogId ?: 0, uid, note),
            {
                if (it.isSuccess()) {
                    Behaviors.notifyNoteTab.onNext(true)
                    Behaviors.notifyClassifyTab.onNext(true)
                    // The saved note goes back to the reader; a deleted one goes back empty.
                    setResult(RESULT_OK, Intent().apply { putExtra(KEY_NOTE_CONTENT, note) })
                    finish()
                }
            },
            {
                UIToast.toast(it?.currMessage)
            },
            {
                showLoading(false)
            }
        )
    }
}
