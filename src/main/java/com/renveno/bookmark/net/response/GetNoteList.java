/*
 * Returns a list of Blog entries rather than Note objects, together with a primitive hasMore flag.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

import java.util.List;

public class GetNoteList {

    public static class Response extends BaseResponse<GetNoteList> {}

    public boolean hasMore;
    public List<Blog> blogList;
}
