/*
 * Carries beatPercent as a String, so any numeric use of it needs parsing first.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class GetReadPercentRank {

    public static class Response extends BaseResponse<GetReadPercentRank> {}

    public String beatPercent;
}
