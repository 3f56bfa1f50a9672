/*
 * Carries an int array named ids, and the nested Response extends BaseResponse with this type.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class BatchChangeBookmarkToRead {
    public static class Response extends BaseResponse<BatchChangeBookmarkToRead> {}

    public int[] ids;
}
