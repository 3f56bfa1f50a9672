/*
 * Holds a session_id string, a salt string, an int login_user_id and login_user_name, all named in
 * snake_case unlike the camelCase types beside them.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class MOBILE_user_mobile_code {

    public static class Response extends BaseResponse<MOBILE_user_mobile_code> {}

    public String session_id;

    public String easemob_app_salt;

    public int login_user_id;

    public String login_user_name;

}
