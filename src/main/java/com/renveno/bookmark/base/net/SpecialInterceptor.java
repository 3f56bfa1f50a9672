/*
 * OkHttp interceptor that reroutes a request to a full URL carried in its interceptor_url query
 * parameter.
 */
package com.renveno.bookmark.base.net;

import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件描述：全局拦截器
 */

public class SpecialInterceptor implements Interceptor {

    public final static String interceptor_url = "interceptor_url";

    @NonNull
    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().queryParameter(interceptor_url);
        if (request.url().querySize() == 1 && URLUtil.isNetworkUrl(url)) {
            request = request.newBuilder().url(HttpUrl.get(url)).build();
        }
        return chain.proceed(request);
    }
}
