/*
 * Pairs a portrait string with an isUploaded flag, which is false unless set.
 */
package com.renveno.bookmark.net.response;

public class Portrait {
    public String portrait;
    public boolean isUploaded;
}
