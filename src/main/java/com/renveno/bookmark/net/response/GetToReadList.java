/*
 * Carries only a Blog list with no hasMore flag or counts, and Response extends BaseResponse with
 * it.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

import java.util.List;

public class GetToReadList {

    public static class Response extends BaseResponse<GetToReadList> {}
    public List<Blog> blogList;
}
