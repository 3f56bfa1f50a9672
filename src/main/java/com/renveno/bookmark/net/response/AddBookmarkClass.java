/*
 * Carries a single BlogClass, and the nested Response binds BaseResponse to this type.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class AddBookmarkClass {

    public static class Response extends BaseResponse<AddBookmarkClass> {}

    public BlogClass blogClass;
}
