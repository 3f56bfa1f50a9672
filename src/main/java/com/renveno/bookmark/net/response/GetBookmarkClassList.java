/*
 * Carries a list of BlogClass items along with totalCount and readCount integers, and the nested
 * Response binds BaseResponse to this class.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

import java.util.List;

public class GetBookmarkClassList {

    public static class Response extends BaseResponse<GetBookmarkClassList> {}

    public int totalCount;
    public int readCount;
    public List<BlogClass> blogClassList;
}
