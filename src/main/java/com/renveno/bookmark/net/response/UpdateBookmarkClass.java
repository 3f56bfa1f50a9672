/*
 * Carries one BlogClass in blogClass, and Response extends BaseResponse with this type.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class UpdateBookmarkClass {
    public static class Response extends BaseResponse<UpdateBookmarkClass> {}

    public BlogClass blogClass;
}
