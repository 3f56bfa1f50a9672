package com.renveno.bookmark.base.net;

/**
 * 文件描述：加载类型
 */
public enum LoadType {
    /**
     * 第一次加载
     */
    first,
    /**
     * 加载更多
     */
    load_more,
    /**
     * 下拉刷新
     */
    pull_refresh,
    /**
     * none
     */
    none
}
