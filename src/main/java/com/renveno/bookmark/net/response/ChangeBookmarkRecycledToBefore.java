/*
 * Wraps one Blog in the field blog, and the nested Response binds BaseResponse to this class as
 * its type argument.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class ChangeBookmarkRecycledToBefore {
    public static class Response extends BaseResponse<ChangeBookmarkRecycledToBefore> {}

    public Blog blog;
}
