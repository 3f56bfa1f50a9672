/*
 * Holds one Note as noteInfo, and the nested Response extends BaseResponse with this type.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class DeleteBookmarkNote {
    public static class Response extends BaseResponse<DeleteBookmarkNote> {}

    public Note noteInfo;
}
