/*
 * Wraps one Portrait, and the nested Response binds BaseResponse to this class.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class GetPortrait {

    public static class Response extends BaseResponse<GetPortrait> {}
    public Portrait portrait;
}
