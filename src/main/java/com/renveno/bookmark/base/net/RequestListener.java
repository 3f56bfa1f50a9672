/*
 * Receives either the non-null parsed result, or an RxThrowable when the request fails.
 */
package com.renveno.bookmark.base.net;

import androidx.annotation.NonNull;

/**
 * 描述:网络请求监听器
 */
public interface RequestListener<RESULT> {

    public void onRequestSuccess(@NonNull RESULT result);

    public void onRequestFailure(RxThrowable e);

}
