package com.renveno.bookmark.base.net;

/**
 * A server answer: retCode and errMsg from DataResponse, and the method's own result in data.
 */
public class BaseResponse<T> extends DataResponse {

    public T data;

    public T getData() {
        return data;
    }
}
