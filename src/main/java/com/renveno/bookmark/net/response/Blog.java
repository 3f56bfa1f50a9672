/*
 * Serializable record of one entry: its title, content, note text, source, class link and reading
 * position, with all times held as long values and readPercent held as a float.
 */
package com.renveno.bookmark.net.response;

import java.io.Serializable;

public class Blog implements Serializable {

    public int blogId;
    public String blogTitle;
    public String blogContent;
    public String noteContent;
    public long blogCreateTime;
    public long blogContentUpdateTime;//文章内容更新时间
    public long noteUpdateTime;
    public String blogSource;
    public boolean isCheck;
    public int classId;
    public String className;
    public int noteId;
    public int offset;
    public float readPercent;
}
