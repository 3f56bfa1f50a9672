/*
 * Declares no fields, so Response binds BaseResponse to this empty type.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class UpdateBookmarkNote {

    public static class Response extends BaseResponse<UpdateBookmarkNote> {}
}
