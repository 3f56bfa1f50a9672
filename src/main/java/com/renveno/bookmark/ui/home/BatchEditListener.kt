/*
 * Callbacks that a list screen uses to run batch editing: turning it on or off, selecting all, and
 * marking read, classifying or deleting.
 */
package com.renveno.bookmark.ui.home

interface BatchEditListener {
    fun edit(isEdit: Boolean)
    fun handEditComplete()
    fun handEditChecked(checked: Boolean)
    fun handEditHasRead()
    fun handEditClassify()
    fun handEditDelete()
}
