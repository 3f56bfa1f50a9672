/*
 * Static helpers for outgoing HTTP requests. They share one OkHttpClient builder with a 15-second
 * connect timeout, add common headers, and add common query parameters read from the current user
 * and the app version.
 */
package com.renveno.bookmark.base.net;

import android.text.TextUtils;

import com.renveno.bookmark.base.constant.JohnUser;
import com.renveno.bookmark.base.util.Helper;
import com.renveno.bookmark.ui.application.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ClientHelper {

    /**
     * One builder shared by every caller, created lazily without synchronization.
     */
    private static OkHttpClient.Builder builder;

    public static OkHttpClient.Builder getClearOkHttpBuilder() {
        if (builder == null) {
            builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS);
        }
        // Interceptors are cleared on every call. Because the same builder object is returned each
        // time, anyone still holding an earlier result also loses the interceptors they added.
        builder.interceptors().clear();
        return builder;
    }


    public static Request addGeneralHeader(Request.Builder builder, String ua) throws UnsupportedEncodingException {
        String version = Helper.getAppVersion(App.getInstance());
        // The user agent is URL-encoded because OkHttp rejects header values containing non-ASCII
        // characters; utf-8 is always supported, so the declared exception is not expected in
        // practice.
        builder.addHeader("User-Agent", URLEncoder.encode(ua, "utf-8"))
                .addHeader("version", version);
        return builder.build();
    }

    public static void addGeneralParameter(HttpUrl.Builder httpBuilder, String channelName) {
        String phoneSN = JohnUser.getSharedUser().getPhoneSN();
        String deviceIMEI = JohnUser.getSharedUser().getDeviceIMEI();
        int login_user_id = JohnUser.getSharedUser().getUid();
        String version = Helper.getAppVersion(App.getInstance());
        //公共参数
        if (!TextUtils.isEmpty(phoneSN)) {
            httpBuilder.addQueryParameter("phone_sn", phoneSN);
        }
        if (!TextUtils.isEmpty(deviceIMEI)) {
            httpBuilder.addQueryParameter("device_id", deviceIMEI);
        }
        // A uid of zero or below is treated as not logged in, and the parameter is omitted.
        if (login_user_id > 0) {//注册登录了才加
            httpBuilder.addQueryParameter("login_user_id", String.valueOf(login_user_id));
        }
        httpBuilder.addQueryParameter("version", version);

        httpBuilder.addQueryParameter("app_channel", channelName);
    }


}
