/*
 * Carries one User in the field user, and Response extends BaseResponse with this type.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class LoginDzUser {
    public static class Response extends BaseResponse<LoginDzUser> {}

    public User user;
}
