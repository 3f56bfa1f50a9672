/*
 * Pager adapter that serves the tab fragments from list in order, taking each page title from the
 * fragment's tabBarItem.
 */
package com.renveno.bookmark.tabbar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class TabItemFragmentPagerAdapter(
    var list: List<TabItemFragment>,
    fm: FragmentManager
) : CustomFragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int = list.size

    override fun getPageTitle(position: Int): CharSequence = list[position].tabBarItem.title

}
