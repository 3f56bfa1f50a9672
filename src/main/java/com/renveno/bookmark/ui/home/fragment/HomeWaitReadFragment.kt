package com.renveno.bookmark.ui.home.fragment

/**
 * Action labels offered for an article, shown in this order.
 */
val mArticleHandleList = arrayListOf("删除", "分类", "已读", "分享")
