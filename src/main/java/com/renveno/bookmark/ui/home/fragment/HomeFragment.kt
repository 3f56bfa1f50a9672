package com.renveno.bookmark.ui.home.fragment

//针对文章列表排序
const val CLASSIFY_ORDER_TYPE = "classify_order_type"
