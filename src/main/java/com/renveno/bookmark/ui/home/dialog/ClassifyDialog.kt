/*
 * Lets the user move a set of bookmarks into one bookmark class, from a bottom dialog. The classes
 * come from the list cached under BLOG_CLASS_LIST_CACHE and fill a three-column grid that ends in
 * an add tile. Tapping a class stores its index, and confirm sends the batch move request. On
 * success it signals the tab named by mFromWhere and closes. The add tile opens a second dialog
 * whose submit creates a class on the server, inserts it before the tile and writes it back to the
 * cache. The hosting context is cast to CustomBarActivity for loading and requests.
 */
package com.renveno.bookmark.ui.home.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.utils.PreferenceUtil
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.net.request.AddBookmarkClassRequest
import com.renveno.bookmark.net.request.BatchChangeBookmarkToClassRequest
import com.renveno.bookmark.net.response.Blog
import com.renveno.bookmark.net.response.BlogClass
import com.renveno.bookmark.rx.Behaviors
import com.renveno.bookmark.rx.CustomBarActivity
import com.renveno.bookmark.ui.home.ClassifyDialogMultipleItem
import com.renveno.bookmark.ui.home.adapter.ClassifyDialogAdapter
import com.renveno.bookmark.ui.home.adapter.TYPE_ADD
import com.renveno.bookmark.ui.home.adapter.TYPE_CLASSIFY
import com.renveno.bookmark.ui.home.fragment.BLOG_CLASS_LIST_CACHE
import com.google.gson.JsonArray
import kotlinx.android.synthetic.main.dialog_classify.*

//给调用的地方用
const val FROM_WAIT_READ = "from_wait_read"
const val FROM_COLD_PLACE = "from_cold_place"
const val FROM_ARTICLE_CLASSIFY = "from_article_classify"
/**
 * classifyConfirm has no branch for this tag, so a move started from here only signals
 * notifyClassifyTab.
 */
const val FROM_NOTE_TAB = "from_note_tab"

/**
 * 普通分类弹框
 */
class ClassifyDialog : BottomDialogFragment() {

    /**
     * Bookmark ids to move, set by showClassifyDialog and passed unchanged to the batch request.
     */
    private var mBlogIds: JsonArray? = null
    private var mBlog: Blog? = null
    private val mClassifyList : ArrayList<ClassifyDialogMultipleItem> = arrayListOf()
    /**
     * The adapter holds mClassifyList itself, so code changes that list and then calls
     * notifyDataSetChanged.
     */
    private val mClassifyDialogAdapter: ClassifyDialogAdapter by lazy {
        ClassifyDialogAdapter(1, mClassifyList)
    }
    /**
     * An index into mClassifyList; -1 means no class is chosen yet.
     */
    private var mSelectedPosition = -1
    //从哪个页面进入，以便通知更新
    private var mFromWhere:String = FROM_WAIT_READ

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_classify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        classify_recycle.layoutManager = GridLayoutManager(context, 3)
        classify_recycle.adapter = mClassifyDialogAdapter
        // requestData reads preferences synchronously and fills the list before the first layout
        // pass, so no notify call follows.
        requestData()
        initListener()
    }

    private fun requestData(){
        // A null result is treated the same as an empty cache.
        val blogClassList = PreferenceUtil.getJsonArray(BLOG_CLASS_LIST_CACHE, BlogClass::class.java)
        if ((blogClassList ?: emptyList<BlogClass>()).isNotEmpty()) {
            (blogClassList ?: emptyList<BlogClass>()).forEach {
                mClassifyList.add(ClassifyDialogMultipleItem(TYPE_CLASSIFY, it))
            }
            // The TYPE_ADD entry with an empty BlogClass is the add tile; it is only appended when the
            // cache has classes, so an empty cache leaves the grid empty.
            mClassifyList.add(ClassifyDialogMultipleItem(TYPE_ADD,  BlogClass()))
        }
    }

    private fun initListener(){
        classify_confirm.setOnClickListener {
            // This guard keeps classifyConfirm from indexing the list with -1.
            if (mSelectedPosition > -1){
                classifyConfirm()
            }else{
                UIToast.toast("请选择分类")
            }
        }
        mClassifyDialogAdapter.setOnItemClickListener { adapter, _, position ->
            if(mClassifyList[position].itemType == TYPE_CLASSIFY){
                mSelectedPosition = position
                (adapter as? ClassifyDialogAdapter)?.setSelected(position)
            }else if(mClassifyList[position].itemType == TYPE_ADD){
                showAddDialog()
            }
        }
        // Taps on the root layout outside the grid and buttons close the dialog.
        root_layout.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * 添加分类接口
     */
    fun addClassify(classifyName:String){
        (context as CustomBarActivity).showLoading(true)
        (context as CustomBarActivity).vilyaSpiceMgr.executeKt(AddBookmarkClassRequest(classifyName) ,{ response ->
            if (response.data != null){
                // Inserts just before the trailing TYPE_ADD tile, so the tile stays last and
                // existing indices, including mSelectedPosition, do not shift.
                mClassifyList.add(mClassifyList.size - 1, ClassifyDialogMultipleItem(TYPE_CLASSIFY, response.data.blogClass))
                //请求完以后刷新分类缓存
                val blogClassList = PreferenceUtil.getJsonArray(BLOG_CLASS_LIST_CACHE, BlogClass::class.java)
                // If the cache read gives null, the new class is not added and null is passed to
                // putJsonArray.
                blogClassList?.add(response.data.blogClass)
                PreferenceUtil.putJsonArray(BLOG_CLASS_LIST_CACHE, blogClassList)
                mClassifyDialogAdapter.notifyDataSetChanged()
                // Tells the classify tab to reload so it shows the new class.
                Behaviors.notifyClassifyTab.onNext(true)
                // This scrolls to the add tile, which is last, so the new class just before it
                // comes into view.
                classify_recycle.smoothScrollToPosition(mClassifyList.size - 1)
            }
        } ,{
            // The second callback shows the server's error message; the third one clears the
            // loading indicator.
            UIToast.toast(it?.currMessage)
        }, {
            (context as CustomBarActivity).showLoading(false)
        })
    }

    private fun classifyConfirm(){
        (context as CustomBarActivity).showLoading(true)
        // mSelectedPosition indexes mClassifyList and is only ever set on a TYPE_CLASSIFY item, so data
        // here is a real class.
        val classId = mClassifyList[mSelectedPosition].data.classId
        (context as CustomBarActivity).vilyaSpiceMgr.executeKt(BatchChangeBookmarkToClassRequest(mBlogIds, classId), { response ->
            if (response.isSuccess){
                Behaviors.notifyClassifyTab.onNext(true)
                // For FROM_NOTE_TAB or any other tag, only the classify tab is signalled.
                when(mFromWhere){
                    FROM_WAIT_READ -> Behaviors.notifyHomeTab.onNext(true)
                    FROM_COLD_PLACE -> Behaviors.notifyColdPlaceTab.onNext(true)
                    FROM_ARTICLE_CLASSIFY -> Behaviors.notifyClassifyDetail.onNext(true)
                }
                // The dialog closes only when the request succeeds; otherwise it stays open and
                // the selection is kept.
                dismissAllowingStateLoss()
            }
        }, {
            UIToast.toast(it?.currMessage)
        } , {
            (context as CustomBarActivity).showLoading(false)
        })

    }

    /**
     * Stores the ids and the origin before show, so both are set when confirm runs; a null manager
     * throws at the !!.
     */
    fun showClassifyDialog(manager: FragmentManager?, blogIds: JsonArray, fromWhere:String){
        mBlogIds = blogIds
        mFromWhere = fromWhere
        show(manager!!, ClassifyDialog::class.java.name)
    }

    private fun showAddDialog() {
        val context = context
        if (context != null) {
            // This is a plain Dialog, not a fragment, so it is not restored after a configuration
            // change.
            val dialog = Dialog(context, R.style.dialog)
            val inflater = LayoutInflater.from(context)
            val v = inflater.inflate(R.layout.layout_add_classify_wait_read,
                null)


            val editClassifyName = v.findViewById(R.id.edit_classify_name) as EditText
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)


            val window = dialog.window
            window?.setGravity(Gravity.BOTTOM)
            window?.decorView?.setPadding(0, 0, 0, 0)
            // The decor view and the window attributes are both set to full width, so the sheet
            // spans the screen at the bottom.
            window?.decorView?.layoutParams?.let { lp ->
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            val layoutParams = window?.attributes
            layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams?.alpha = 1.0f
            // The changed attributes are assigned back so that the window applies them.
            window?.attributes = layoutParams


            (v.findViewById(R.id.btn_add_classify_submit) as TextView).setOnClickListener {
                val editName = editClassifyName.text.toString().trim()
                // A blank or whitespace-only name sends no request, but the dialog still closes.
                if (editName.isNotEmpty()) {
                    addClassify(editName)
                }

                KeyboardUtil.hideKeyboard(editClassifyName)
                dialog.dismiss()
            }

            dialog.setContentView(v)
            // Requests the keyboard for the name field before the dialog is shown, so typing can
            // start at once.
            KeyboardUtil.showKeyboard(editClassifyName)
            dialog.show()
        }

    }


}
