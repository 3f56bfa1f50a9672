/*
 * Callbacks a tab page receives when it is selected, deselected or selected again.
 */
package com.renveno.bookmark.tabbar;

/**
 * 监听这个页面是否有被切换
 */

public interface TabItemContent {
    void onSelect();

    void onDeSelect();

    void onReSelect();
}
