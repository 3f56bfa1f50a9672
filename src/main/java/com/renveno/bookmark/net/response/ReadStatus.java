/*
 * Two int counts, readCount and totalCount, both zero unless set.
 */
package com.renveno.bookmark.net.response;

public class ReadStatus {
    public int readCount;
    public int totalCount;
}
