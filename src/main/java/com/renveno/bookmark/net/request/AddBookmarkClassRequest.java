/*
 * Sends a request to create a bookmark class with the given name. The name is captured at
 * construction. loadDataFromNetwork puts it into a JSON object with the user agent and three
 * preference values. It then wraps that JSON text in an AppRestRequestBean tagged
 * "AppRest.AddBookmarkClass" and passes it to the VilyaInterface service, whose Observable yields
 * the typed response.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AddBookmarkClass;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class AddBookmarkClassRequest extends RxRequest<AddBookmarkClass.Response, VilyaInterface> {

    private String className;

    public AddBookmarkClassRequest(String className) {
        super(AddBookmarkClass.Response.class, VilyaInterface.class);
        this.className = className;
    }

    /**
     * Requests whose toString values are equal share a cache key.
     */
    @Override
    protected String createCacheKey() {
        return toString();
    }

    @Override
    protected Observable<AddBookmarkClass.Response> loadDataFromNetwork() throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("className",className);

        data.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        // Preferences are read each time loading runs, not at construction, and any missing key is
        // sent as an empty string.
        data.addProperty("saltKey", PreferenceUtil.get("saltKey",""));
        data.addProperty("saltValue",PreferenceUtil.get("saltValue",""));
        data.addProperty("lastCookie", PreferenceUtil.get("cookie",""));

        AppRestRequestBean requestBean = new AppRestRequestBean("AppRest.AddBookmarkClass",data.toString());
        return getService().AddBookmarkClass(requestBean);
    }
}
