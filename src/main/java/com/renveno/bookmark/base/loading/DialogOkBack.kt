/*
 * Callback contract invoked when a dialog's confirm action is taken.
 */
package com.renveno.bookmark.base.loading

interface DialogOkBack {
    fun okHandle()
}
