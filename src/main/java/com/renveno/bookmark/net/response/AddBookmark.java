/*
 * Holds one Blog as blogInfo, and the nested Response binds BaseResponse to this class.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class AddBookmark {

    public static class Response extends BaseResponse<AddBookmark> {}

    public Blog blogInfo;
}
