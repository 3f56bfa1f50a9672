/*
 * Holds an avatar string and int user_id, gender, birth_year, height and weight, and the nested
 * Response binds BaseResponse to it.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

import java.math.BigDecimal;

public class UserInfo {

    public static class Response extends BaseResponse<UserInfo>{
    }

    /**
     * deposit_limit and balance use BigDecimal, which keeps decimal values exact.
     */
    public BigDecimal deposit_limit;

    public String avatar;

    public int user_id;

    public BigDecimal balance;

    public int gender;

    public int birth_year;

    public int height;

    public int weight;
}
