/*
 * Holds one Blog in the field blog, and the nested Response extends BaseResponse with this type.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class ChangeBookmarkToRecycled {
    public static class Response extends BaseResponse<ChangeBookmarkToRecycled> {}

    public Blog blog;
}
