/*
 * Wraps one Portrait, and the nested Response binds BaseResponse to this class.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class UploadPortrait {

    public static class Response extends BaseResponse<UploadPortrait> {}
    public Portrait portrait;
}
