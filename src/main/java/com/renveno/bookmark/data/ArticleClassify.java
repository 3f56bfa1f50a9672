/*
 * A plain holder pairing a classification name with a checked flag.
 */
package com.renveno.bookmark.data;

public class ArticleClassify {
    public String classifyName;
    public boolean isCheck;
}
