/*
 * Extends LoadingToggle with a variant that shows loading as an opaque cover.
 */
package com.renveno.bookmark.base.loading

interface FavLoadingToggle : LoadingToggle {

    fun showCoverLoading()
}
