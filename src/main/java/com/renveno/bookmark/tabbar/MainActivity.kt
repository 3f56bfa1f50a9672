/*
 * Hosts the two-tab main screen and adds extra behaviour on top of it. Tab fragments are created
 * lazily and handed to the BottomBarActivity base through fragmentForTabItem. A batch-edit stream
 * from Behaviors reveals the top and bottom edit bars, whose buttons forward to the home fragment.
 * A clipboard listener watches for copied web URLs and, once overlay permission is granted,
 * attaches a floating window for five seconds that saves the link; isShown and mView are the state
 * shared by the show and hide paths. The receiver and clipboard listener registered in onCreate
 * are released in onDestroy.
 */
package com.renveno.bookmark.tabbar

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.utils.PreferenceUtil
import com.renveno.bookmark.base.constant.CommonConstant
import com.renveno.bookmark.base.control.NetInfo
import com.renveno.bookmark.base.control.NetWorkListener
import com.renveno.bookmark.base.ext.runDelayed
import com.renveno.bookmark.base.ext.runDelayedOnUiThread
import com.renveno.bookmark.base.util.Cxt
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.base.util.UIUtil
import com.renveno.bookmark.data.addLink
import com.renveno.bookmark.rx.Behaviors
import com.renveno.bookmark.rx.ObserverSilentSubscriber
import com.renveno.bookmark.ui.application.App
import com.renveno.bookmark.ui.application.AppManager
import com.renveno.bookmark.ui.home.fragment.HomeFragment
import com.renveno.bookmark.ui.me.UserInfoFragment
import com.zenrilor.wood.widgets.tabbar.TabBarItem
import com.tencent.stat.StatConfig

/**
 * Request codes that let onActivityResult tell the battery-optimization prompt apart from the
 * overlay-permission screen.
 */
const val REQUEST_IGNORE_BATTERY_OPTIMIZATIONS = 1000
const val REQUEST_OVERLAY_PERMISSION = 1001

class MainActivity : BottomBarActivity<TABBAR>(),
    ClipboardManager.OnPrimaryClipChangedListener, View.OnClickListener, NetWorkListener {

    /**
     * True while the floating collect window is attached; it stops showPopupWindow from adding a
     * second view and hidePopupWindow from removing one that is not attached.
     */
    private var isShown = false
    /**
     * The view last added to the window manager; hidePopupWindow removes this exact instance.
     */
    private var mView: View? = null
    private val mWindowManager by lazy {
        getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast; zero means no press
     * yet.
     */
    private var exitTime: Long = 0
    override fun getBottomBar(): PageBottomTabLayout = findViewById(R.id.main_tab_bar)
    override fun getViewPager(): CustomViewPager = findViewById(R.id.tab_view_pager)
    // 我的
    private val mUserFragment: UserInfoFragment by lazy {
        UserInfoFragment()
    }

    // 书签
    private val mHomeFragment: HomeFragment by lazy {
        HomeFragment()
    }

    /**
     * Handles the login, logout and session-expired broadcasts registered in registerReceiver.
     */
    private val receiver: MainActionReceiver by lazy {
        MainActionReceiver(this)
    }

    private val mClipboardManager: ClipboardManager by lazy {
        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    /**
     * The layout must be set before initTabItems and initListener look up views; the battery
     * prompt is requested last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tab_main_layout)

        initConfig()

        initTabItems(arrayListOf(TABBAR.BOOKMARK, TABBAR.ME))
        registerReceiver()
        initListener()
        // Each title emitted opens both edit bars and shows it; bindToLifecycle ends the
        // subscription with the activity.
        Behaviors.isBatchEditState.compose(bindToLifecycle())
            .subscribe(object : ObserverSilentSubscriber<String>() {
                override fun onNext(title: String) {
                    findViewById<RelativeLayout>(R.id.top_edit_layout).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.bottom_edit_layout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.current_title).text = title
                    // The has-read and classify buttons appear only for the wait_read and
                    // cold_place lists; any other title hides them.
                    val showButtons =
                        title == getString(R.string.wait_read) || title == Cxt.getStr(R.string.cold_place)
                    findViewById<TextView>(R.id.tv_has_read).visibility =
                        if (showButtons) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.tv_classify).visibility =
                        if (showButtons) View.VISIBLE else View.GONE
                }
            })
        gotoSettingIgnoringBatteryOptimizations()
    }

    /**
     * An empty remote property leaves the stored preference untouched, so a previously saved value
     * survives when the property is absent.
     */
    private fun initConfig() {
        StatConfig.getCustomProperty("title_xpath", "").let {
            if (it.isNotEmpty()) {
                PreferenceUtil.put("title_xpath", it)
            }
        }
        StatConfig.getCustomProperty("jsplus", "").let {
            if (it.isNotEmpty()) {
                PreferenceUtil.put("jsplus", it)
            }
        }
    }

    @SuppressLint("BatteryLife")
    private fun gotoSettingIgnoringBatteryOptimizations() {
        // isIgnoringBatteryOptimizations exists only from API 23, so older devices skip the
        // prompt.
        if (Build.VERSION.SDK_INT >= 23) {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            val isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(packageName)
            if (!isIgnoringBatteryOptimizations) {
                val intent = Intent()
                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                intent.data = Uri.parse("package:$packageName")
                startActivityForResult(intent, REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            }
        }
    }

    /**
     * For the overlay screen the permission is re-checked with canDrawOverlays instead of reading
     * resultCode, and the popup opens only if it is now granted; below API M the condition is
     * false and only the toast appears.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) {
            if (resultCode != Activity.RESULT_OK) {
                UIToast.toast("请开启省电模式")
            }
        } else if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(
                    Cxt.get()
                )
            ) {
                this.showPopupWindow(Cxt.get())
            } else {
                UIToast.toast("请打开悬浮窗权限")
            }
        }
    }

    /**
     * Select-all is driven from check_layout in onClick; the check box listener only mirrors its
     * own state.
     */
    private fun initListener() {
        findViewById<TextView>(R.id.tv_complete).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_has_read).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_classify).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.check_layout).setOnClickListener(this)
        findViewById<CheckBox>(R.id.check_box).setOnCheckedChangeListener { buttonView, isChecked ->
            buttonView.isChecked = isChecked
        }
        mClipboardManager.addPrimaryClipChangedListener(this)
    }

    private fun registerReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(CommonConstant.Action.LOGIN())
            addAction(CommonConstant.Action.LOGOUT())
            addAction(CommonConstant.Action.SESSION_EXPIRED())
        }
        registerReceiver(receiver, intentFilter)
    }

    /**
     * The base activity asks once per tab; findFragment attaches the title and icon before
     * returning.
     */
    override fun fragmentForTabItem(item: TABBAR): TabItemFragment {
        return findFragment(item)
    }

    /**
     * Every action goes to the home fragment; only complete also clears the check box and hides
     * both edit bars, ending batch edit on screen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_complete -> {
                mHomeFragment.handEditComplete()
                findViewById<CheckBox>(R.id.check_box).isChecked = false
                findViewById<RelativeLayout>(R.id.top_edit_layout).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.bottom_edit_layout).visibility = View.GONE
            }
            R.id.tv_delete -> {
                mHomeFragment.handEditDelete()
            }
            R.id.tv_classify -> {
                mHomeFragment.handEditClassify()
            }
            R.id.tv_has_read -> {
                mHomeFragment.handEditHasRead()
            }
            // Tapping the row flips the box, e.g. unchecked becomes checked and
            // handEditChecked(true) is called with the new state.
            R.id.check_layout -> {
                val checked = findViewById<CheckBox>(R.id.check_box).isChecked
                findViewById<CheckBox>(R.id.check_box).isChecked = !checked
                mHomeFragment.handEditChecked(!checked)
            }
        }
    }


    /**
     * Acts only when the first clip item is a network URL. Without overlay permission on API 23+
     * it opens the permission screen and the popup follows from onActivityResult; otherwise the
     * popup opens directly.
     */
    override fun onPrimaryClipChanged() {
        if (mClipboardManager.hasPrimaryClip()) {//看看剪切板上面是否有内容
            if ((mClipboardManager.primaryClip?.itemCount ?: 0) > 0) { //看看剪切板上面是否有内容
                // A null text becomes the string "null", which isNetworkUrl rejects.
                val addedText = mClipboardManager.primaryClip?.getItemAt(0)?.text.toString()
                if (URLUtil.isNetworkUrl(addedText)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                            App.getInstance()
                        )
                    ) {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:$packageName")
                        )
                        startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION)
                    } else {
                        showPopupWindow(App.getInstance())
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        mClipboardManager.removePrimaryClipChangedListener(this)
    }

    /**
     * A second press within 2000 ms exits after a 200 ms delay; e.g. presses at 0 and 1500 ms
     * exit, while presses at 0 and 2500 ms show the toast again and restart the window.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            UIToast.toast("再按一次退出程序")
            exitTime = System.currentTimeMillis()
        } else {
            runDelayedOnUiThread(200L) {
                AppManager.getInstance().appExit(activity)
            }
        }
    }

    /**
     * 根据 [TABBAR] 获取 [TabBarItem] Fragment
     *
     * @param tabbar [TABBAR] 模块
     * @return Fragment 实例
     */
    private fun findFragment(tabbar: TABBAR): TabItemFragment {
        var tabInfo = TabBarItem()
        val fragment: TabItemFragment = when (tabbar) {
            TABBAR.BOOKMARK -> {
                tabInfo = TabBarItem("书签", R.drawable.selector_tabbar_bookmark)
                mHomeFragment
            }
            TABBAR.ME -> {
                tabInfo = TabBarItem("我的", R.drawable.selector_tabbar_mine)
                mUserFragment
            }
        }
        // The lazy fragment is the same instance on every call, so tabBarItem is just overwritten
        // with equal values.
        fragment.tabBarItem = tabInfo
        return fragment
    }

    override fun onSelected(index: Int, old: Int) {
        super.onSelected(index, old)
        getSelectedFragment()
    }

    /**
     * The early return keeps repeated clipboard changes from stacking windows.
     */
    private fun showPopupWindow(context: Context) {
        if (isShown) {
            return
        }
        isShown = true
        val view: View = setUpView(context)
        mView = view
        val params = WindowManager.LayoutParams()
        // 类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26+ needs TYPE_APPLICATION_OVERLAY for app overlay windows; older versions use
            // TYPE_SYSTEM_ALERT.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        // 设置flag
        // 如果设置了WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE，弹出的View收不到Back键的事件
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        params.format = PixelFormat.TRANSLUCENT
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // With bottom-end gravity, y lifts the full-width window 200 dp above the bottom edge.
        params.y = UIUtil.dp2px(200f)
        params.windowAnimations = android.R.style.Animation_Translucent
        params.gravity = Gravity.BOTTOM or Gravity.END
        mWindowManager.addView(view, params)

        // Auto-dismiss after five seconds; this does nothing if a tap on collect already hid the
        // window.
        runDelayed(5 * 1000L) {
            hidePopupWindow()
        }
    }

    /**
     * The collect button reads the clipboard at tap time and then replaces it with empty text
     * before addLink; that replacement fires onPrimaryClipChanged again, where empty text is not a
     * URL and is ignored.
     */
    private fun setUpView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.window_collect_bookmark, null)
        view.findViewById<TextView>(R.id.collect_bookmark).setOnClickListener {
            val addedText = mClipboardManager.primaryClip?.getItemAt(0)?.text.toString()
            mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""))
            addLink(addedText)
            hidePopupWindow()
        }
        return view
    }

    private fun hidePopupWindow() {
        // Both checks let the delayed hide and the tap hide run in either order without removing
        // the view twice.
        if (isShown && mView != null) {
            mWindowManager.removeView(mView)
            isShown = false
        }
    }

    /**
     * The network error banner shows only for NetType.NONE; any other type hides it.
     */
    override fun netChange(netInfo: NetInfo) {
        var view = findViewById<TextView>(R.id.net_error_txt)
        view.visibility = when (netInfo.currType) {
            NetInfo.NetType.NONE -> View.VISIBLE
            else -> View.GONE
        }
    }
}
