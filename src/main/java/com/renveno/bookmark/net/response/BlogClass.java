package com.renveno.bookmark.net.response;

import java.io.Serializable;

/**
 * A category of bookmarks. classId 0 is the system class of the unclassified ones.
 */
public class BlogClass implements Serializable {

    public int classId;
    public String className;
    public int readCount;
    public int totalCount;
    /**
     * Seconds since the epoch.
     */
    public long updateTime;
    /**
     * Selected in the list's edit mode; the client's own.
     */
    public boolean isCheck;
}
