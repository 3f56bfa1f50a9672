/*
 * Carries one UserProfile, and Response extends BaseResponse with this class as its type argument.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class UpdateUserProfile {

    public static class Response extends BaseResponse<UpdateUserProfile> {}

    public UserProfile userProfile;
}
