/*
 * Lets a screen read and set the article order type as an Int.
 */
package com.renveno.bookmark.ui.home

interface ArticleOrderListener {
    fun getArticleOrderType(): Int

    fun setArticleOrderType(type: Int)
}
