/*
 * Carries one BlogClass in blogClass, and the nested Response binds BaseResponse to this class.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class DeleteBookmarkClass {

    public static class Response extends BaseResponse<DeleteBookmarkClass> {}

    public BlogClass blogClass;
}
