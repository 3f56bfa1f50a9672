/*
 * Wraps a ReadStatus holding read and total counts, and Response binds BaseResponse here.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class GetReadStatusCount {
    public static class Response extends BaseResponse<GetReadStatusCount> {}

    public ReadStatus readStatus;
}
