/*
 * Serializable note record that links a noteId to a blogId and blogTitle, with its content and a
 * long updateTime.
 */
package com.renveno.bookmark.net.response;

import java.io.Serializable;

public class Note implements Serializable {

    public int noteId;
    public int blogId;
    public String blogTitle;
    public String noteContent;
    public long updateTime;
}
