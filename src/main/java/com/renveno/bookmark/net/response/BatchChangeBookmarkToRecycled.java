/*
 * Holds an int array named ids, and the nested Response binds BaseResponse to this class.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class BatchChangeBookmarkToRecycled {
    public static class Response extends BaseResponse<BatchChangeBookmarkToRecycled> {}

    public int[] ids;
}
