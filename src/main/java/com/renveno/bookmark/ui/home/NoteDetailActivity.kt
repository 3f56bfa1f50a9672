/*
 * Shows the content of a note passed as a Note extra under KEY_NOTE_ITEM in an editable field, and
 * the back arrow closes the screen. When the extra is missing or is not a Note, as? yields null
 * and the field stays empty. Listeners are attached before the text is filled in.
 */
package com.renveno.bookmark.ui.home

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.renveno.bookmark.R
import com.renveno.bookmark.base.widget.ArrowView
import com.renveno.bookmark.net.response.Note
import com.renveno.bookmark.rx.CustomBarActivity

class NoteDetailActivity : CustomBarActivity() {
    private var note: Note? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note_detail)
        intent?.let {
            note = it.getSerializableExtra(KEY_NOTE_ITEM) as? Note
        }
        initListener()
        findViewById<EditText>(R.id.note_content).setText(note?.noteContent)
    }

    private fun initListener() {
        findViewById<ArrowView>(R.id.arrow_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.save).setOnClickListener {


        }
    }
}
