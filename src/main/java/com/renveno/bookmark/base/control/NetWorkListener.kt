/*
 * Receives each connectivity change while bound to NetWorkController.
 */
package com.renveno.bookmark.base.control

interface NetWorkListener{
    fun netChange(netInfo:NetInfo)
}
