/*
 * Wraps one UserProfile holding names and a signature, and Response binds BaseResponse to it.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class GetUserProfile {

    public static class Response extends BaseResponse<GetUserProfile> {}

    public UserProfile userProfile;

}
