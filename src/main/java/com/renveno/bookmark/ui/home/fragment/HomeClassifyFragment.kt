package com.renveno.bookmark.ui.home.fragment

/**
 * Key naming the cached blog class list. Readers and writers must use this same string.
 */
const val BLOG_CLASS_LIST_CACHE = "blog_class_list_cache"
