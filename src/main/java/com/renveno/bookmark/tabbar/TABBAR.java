package com.renveno.bookmark.tabbar;

//给每个底部导航 Item 起名字 一个标签
public enum TABBAR {
    /**
     * Reordering changes ordinal(): BOOKMARK is 0 and ME is 1.
     */
    BOOKMARK, ME;


}
