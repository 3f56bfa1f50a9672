/*
 * Runs the search screen, where one edit field decides which of two fragments, history or results,
 * carries a true userVisibleHint. A keyboard submit saves the keyword to the SEARCH_HISTORY
 * setting and then shows it in the result fragment; keywords from Behaviors.searchTextResult are
 * shown without being saved. Back returns from results to history before it leaves the screen.
 */
package com.renveno.bookmark.ui.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.renveno.bookmark.R
import com.renveno.bookmark.base.ext.getSetting
import com.renveno.bookmark.base.ext.subscribeBy
import com.renveno.bookmark.base.util.EmptyChecker
import com.renveno.bookmark.base.util.UIUtil
import com.renveno.bookmark.rx.Behaviors
import com.renveno.bookmark.rx.CustomBarActivity
import com.renveno.bookmark.ui.search.fragment.SearchHistoryFragment
import com.renveno.bookmark.ui.search.fragment.SearchResultFragment

import kotlinx.android.synthetic.main.activity_search_layout.*

const val SEARCH_HISTORY = "search_history"
const val SEARCH_HOT = "search_hot"

class SearchActivity : CustomBarActivity(), TextWatcher, TextView.OnEditorActionListener{

    private enum class FragmentType { HISTORY, RESULT }

    private val mFragmentManager: FragmentManager by lazy {
        supportFragmentManager
    }

    /**
     * Found on first use, after setContentView; a missing fragment makes the cast throw.
     */
    private val mHistoryFragment: SearchHistoryFragment by lazy {
        mFragmentManager.findFragmentById(R.id.search_history) as SearchHistoryFragment
    }

    private val mSearchResultFragment:SearchResultFragment by lazy {
        mFragmentManager.findFragmentById(R.id.search_result) as SearchResultFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_layout)
        initListener()
        initFragment()
    }

    private fun initListener(){
        // Bound to the activity lifecycle so the subscription ends with the screen; each keyword
        // received here is shown without being added to history.
        Behaviors.searchTextResult.compose(bindToLifecycle()).subscribeBy {
            subscribeKeyWordBack(it)
        }
        findViewById<TextView>(R.id.cancel_text).setOnClickListener {
            UIUtil.hideSoftKeyboard(search_edit)
            finish()
        }
        search_edit.addTextChangedListener(this)
        clear_search_msg.setOnClickListener {
            search_edit.setText("")
        }
        search_edit.setOnEditorActionListener(this)
    }

    // Searches on the send/done IME action or an Enter key press
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Trimming every character up to space drops leading and trailing spaces and control
        // characters, so whitespace-only input never searches.
        val txt = search_edit.text.toString().trim { it <= ' ' }
        // Only the key-down of Enter counts, so one press does not search twice.
        if (((actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE)
                || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            && EmptyChecker.isNotEmpty(txt)) {
            onSearch(txt)
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false
    }

    private fun onSearch(txt:String){
        writeHistoryKeyWord(txt)
        subscribeKeyWordBack(txt)
    }

    private fun writeHistoryKeyWord(txt:String){
        // Keeps the list newest first with no repeats: for [b, a] a search for a removes it,
        // giving [b], then inserts it at 0 for [a, b]; a missing setting starts an empty list.
        var historyArray = getSetting().getJsonArray(SEARCH_HISTORY, String::class.java)
        if (historyArray?.contains(txt) == true)
            historyArray.remove(txt)
        if(historyArray == null) historyArray = ArrayList<String>()
        historyArray.add(0, txt)
        getSetting().putJsonArray(SEARCH_HISTORY, historyArray)
    }

    private fun subscribeKeyWordBack(keyWord: String){
        if(keyWord.isNotEmpty()){
            // setText also fires afterTextChanged; the cursor then goes to the end of the keyword.
            search_edit.setText(keyWord)
            search_edit.setSelection(keyWord.length)
            changeVisibleFragment(FragmentType.RESULT)
            mSearchResultFragment.setKeyWord(keyWord)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // The clear button follows the raw length and the fragment the trimmed one, so two spaces
        // show the button but keep history visible.
        UIUtil.setViewVisibleOrGone((s?.length ?: 0) > 0, clear_search_msg)
        if((s?.trim()?.length ?: 0) > 0)
            changeVisibleFragment(FragmentType.RESULT)
        else
            changeVisibleFragment(FragmentType.HISTORY)
    }

    private fun changeVisibleFragment(fragmentType: FragmentType){
        // Exactly one fragment gets a true hint; onBackPressed reads the result one to know which
        // is shown.
        mSearchResultFragment.userVisibleHint = fragmentType == FragmentType.RESULT
        mHistoryFragment.userVisibleHint = fragmentType == FragmentType.HISTORY
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    private fun initFragment(){
        changeVisibleFragment(FragmentType.HISTORY)
    }

    override fun onBackPressed() {
        if(mSearchResultFragment.userVisibleHint){
            search_edit.setText("")
            changeVisibleFragment(FragmentType.HISTORY)
        }else
            super.onBackPressed()
    }
}
