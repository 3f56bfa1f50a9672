package com.renveno.bookmark.ui.me

/**
 * Distinct codes let onActivityResult tell the two edit results apart.
 */
const val REQUEST_EDIT_NICK_NAME = 111

const val REQUEST_EDIT_SIGNATURE = 112
