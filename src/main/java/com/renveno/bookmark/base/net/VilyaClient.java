package com.renveno.bookmark.base.net;

import com.renveno.bookmark.base.constant.ProjectExtKt;
import com.renveno.bookmark.base.retrofit.RetrofitClient;
import com.renveno.bookmark.ui.application.App;

/**
 * The client of the app's own server. Its base URL is the setting {@link #BASE_URL_KEY}, read each
 * time a client is built; by default the server on this machine's loopback.
 */
public class VilyaClient extends RetrofitClient {

    public static final String BASE_URL_KEY = "server_base_url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";

    public static String getCustomUserAgent() {
        return ProjectExtKt.getFullUserAgent();
    }

    @Override
    protected String getBaseUrl() {
        return App.getInstance().getSettings().getString(BASE_URL_KEY, DEFAULT_BASE_URL);
    }
}
