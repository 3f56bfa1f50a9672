package com.renveno.bookmark.base.util;

import com.renveno.bookmark.BuildConfig;
import com.renveno.bookmark.base.net.ClientHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

public class MeiUtil {

    /**
     * The URL with the general query parameters that every request of the app carries; a URL that
     * isn't http(s) comes back as it is.
     */
    public static String appendGeneralUrl(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return url;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        ClientHelper.addGeneralParameter(builder, BuildConfig.FLAVOR);
        return builder.build().toString();
    }

    /**
     * The first group of the regex where it matches the URL, else null.
     */
    public static String getOneID(String url, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }
}
