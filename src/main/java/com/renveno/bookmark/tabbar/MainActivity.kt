package com.renveno.bookmark.tabbar

/**
 * Distinct request codes so returned results can be told apart.
 */
const val REQUEST_IGNORE_BATTERY_OPTIMIZATIONS = 1000
const val REQUEST_OVERLAY_PERMISSION = 1001
