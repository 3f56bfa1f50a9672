/*
 * Callback contract that receives an integer state from a dialog.
 */
package com.renveno.bookmark.base.loading

interface DialogBack {
    fun handle(state: Int)
}
