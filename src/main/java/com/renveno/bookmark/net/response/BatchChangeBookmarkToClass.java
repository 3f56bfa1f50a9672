/*
 * Returns an int array named ids, and the nested Response binds BaseResponse to this class.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class BatchChangeBookmarkToClass {
    public static class Response extends BaseResponse<BatchChangeBookmarkToClass> {}

    public int[] ids;
}
