/*
 * Wraps one User in the field user, and Response binds BaseResponse to this class.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class IsUserRegister {
    public static class Response extends BaseResponse<IsUserRegister> {}

    public User user;
}
