/*
 * Holds a dialog's message, button labels, title, optional custom view and outside-touch cancel
 * flag.
 */
package com.renveno.bookmark.base.loading

import android.view.View

data class DialogData @JvmOverloads constructor(
    val message: String? = "",
    val cancelStr: String? = "取消",
    val okStr: String? = "确定",
    val canceledOnTouchOutside: Boolean = true,
    val title: String? = "",
    val customView: View? = null,
)
