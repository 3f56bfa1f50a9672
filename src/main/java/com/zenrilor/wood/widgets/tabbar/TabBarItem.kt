/*
 * Mutable holder pairing a tab title with an image resource id.
 */
package com.zenrilor.wood.widgets.tabbar

class TabBarItem {

    var title = ""
    var imageResId = 0

    constructor()

    constructor(title: String, imageResId: Int) {
        this.title = title
        this.imageResId = imageResId
    }

}
