/*
 * Declares no fields, so its Response binds BaseResponse to an empty type.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class ResetPasswordNoLogin {

    public static class Response extends BaseResponse<ResetPasswordNoLogin> {}
}
