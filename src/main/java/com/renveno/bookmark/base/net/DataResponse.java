/*
 * Base for server responses: a return code, where only 10000 means success, and an error message
 * read back as an empty string rather than null.
 */
package com.renveno.bookmark.base.net;

import android.text.TextUtils;

/**
 * 描述:网络服务基类
 *
 */
public class DataResponse {

    public int retCode;//返回码
    public String errMsg;//错误信息

    public int getRtn() {
        return retCode;
    }
    public String getErrMsg() {
        if (TextUtils.isEmpty(errMsg)) {
            return "";
        } else {
            return errMsg;
        }
    }
    public boolean isSuccess() {
        return retCode == 10000;
    }
}
