package com.renveno.bookmark.ui.home

/**
 * Key strings; readers and writers must use the same constant values.
 */
const val CLASS_ID = "class_id"
const val CLASS_NAME = "class_name"
