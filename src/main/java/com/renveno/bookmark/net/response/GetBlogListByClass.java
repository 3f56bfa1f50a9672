/*
 * Carries a list of Blog entries plus readCount, totalCount and hasMore; hasMore is a boxed
 * Boolean, so unlike the int counts it can be null.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

import java.util.List;

public class GetBlogListByClass {

    public static class Response extends BaseResponse<GetBlogListByClass> {}

    public Boolean hasMore;
    public int readCount;
    public int totalCount;
    public List<Blog> blogList;
}
