/*
 * Another name for FragmentStatePagerAdapter, adding no behaviour.
 */
package com.renveno.bookmark.tabbar

import androidx.fragment.app.FragmentStatePagerAdapter

typealias CustomFragmentStatePagerAdapter = FragmentStatePagerAdapter
