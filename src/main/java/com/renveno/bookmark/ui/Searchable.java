package com.renveno.bookmark.ui;

/**
 * Fragments that implement Searchable 会响应搜索事件
 */
interface Searchable {
    /**
     * Package-private, so only types in this package can implement it.
     */
    void setSearchQuery(String searchQuery);
}
