/*
 * Nests SmsInfo, made of a long requestTime and a bizId string, and exposes it as the field
 * smsInfo.
 */
package com.renveno.bookmark.net.response;

import com.renveno.bookmark.base.net.BaseResponse;

public class RequestSmsCode {

    public static class Response extends BaseResponse<RequestSmsCode> {
    }

    public static class SmsInfo {
        public long requestTime;
        public String bizId;
    }

    public SmsInfo smsInfo;
}
