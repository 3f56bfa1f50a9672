/*
 * Single-method listener that receives one value of its generic parameter type.
 */
package com.renveno.bookmark.base.net;

public interface Callback<Param> {

    void onCallback(Param param);
}
