/*
 * Carries a Blog list, a primitive hasMore flag that is false unless set, and an int totalCount.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

import java.util.List;

public class GetColdBlogList {

    public static class Response extends BaseResponse<GetColdBlogList> {}

    public boolean hasMore;
    public List<Blog> blogList;
    public int totalCount;
}
