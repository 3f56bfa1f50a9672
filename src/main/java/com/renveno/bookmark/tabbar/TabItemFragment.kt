package com.renveno.bookmark.tabbar

import com.zenrilor.wood.widgets.tabbar.TabBarItem

/**
 * A page of the bottom bar: the bar shows its tabBarItem, and BottomBarActivity tells it when it
 * appears and hides.
 */
abstract class TabItemFragment : CustomSupportFragment() {

    var tabBarItem: TabBarItem = TabBarItem()

    open fun willAppear() {
    }

    open fun willHidden() {
    }
}
