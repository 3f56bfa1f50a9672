/*
 * Holds a Blog list and a primitive hasMore flag, and the nested Response binds BaseResponse to
 * this class.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

import java.util.List;

public class GetRecycledBlogList {


    public static class Response extends BaseResponse<GetRecycledBlogList> {}

    public boolean hasMore;
    public List<Blog> blogList;
}
