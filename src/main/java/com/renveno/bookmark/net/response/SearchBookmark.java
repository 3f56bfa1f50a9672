/*
 * Carries only a Blog list without hasMore or counts, and Response binds BaseResponse here.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

import java.util.List;

public class SearchBookmark {

    public static class Response extends BaseResponse<SearchBookmark> {}

    public List<Blog> blogList;
}
