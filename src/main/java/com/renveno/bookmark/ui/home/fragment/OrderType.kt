/*
 * Article sort orders, each carrying the integer code mOrderType stores.
 */
package com.renveno.bookmark.ui.home.fragment

enum class OrderType(val type: Int) {

    TYPE_READ_STATE(0),
    TYPE_ARTICLE_CLASSIFY(1),
    TYPE_CLASSIFY_NAME(2),
    TYPE_COLLECT_TIME(3),
    TYPE_COLLECT_COUNT(4),
    TYPE_CREATE_TIME(5);

}
