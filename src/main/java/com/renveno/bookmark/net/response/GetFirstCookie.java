/*
 * Holds one User in the field user, and Response binds BaseResponse here.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class GetFirstCookie {

    public static class Response extends BaseResponse<GetFirstCookie> {}

    public User user;
}
