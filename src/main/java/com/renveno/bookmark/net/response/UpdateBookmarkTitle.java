/*
 * Wraps a Blog in the field blog, and Response binds BaseResponse to this class.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class UpdateBookmarkTitle {
    public static class Response extends BaseResponse<UpdateBookmarkTitle> {}

    public Blog blog;
}
