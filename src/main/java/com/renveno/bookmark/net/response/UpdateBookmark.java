/*
 * Wraps one Blog in the field blog, and Response binds BaseResponse here.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class UpdateBookmark {
    public static class Response extends BaseResponse<UpdateBookmark> {}

    public Blog blog;
}
