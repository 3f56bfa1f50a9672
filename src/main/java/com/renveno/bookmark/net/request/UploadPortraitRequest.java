/*
 * Uploads a profile picture passed in as a string. The constructor stores it, and
 * loadDataFromNetwork adds the user agent, the saltKey and saltValue preferences and the stored
 * cookie. It sends the JSON string in an AppRestRequestBean named AppRest.UploadPortrait.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.UploadPortrait;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

/**
 * 上传头像
 *
 */
public class UploadPortraitRequest extends RxRequest<UploadPortrait.Response, VilyaInterface> {

    /**
     * The value is sent exactly as the caller supplies it; nothing here converts or checks it.
     */
    private String portrait;

    public UploadPortraitRequest(String portrait) {
        super(UploadPortrait.Response.class, VilyaInterface.class);
        this.portrait = portrait;
    }

    @Override
    protected String createCacheKey() {
        // The key is the result of toString(), not derived from the portrait string here.
        return toString();
    }

    @Override
    protected Observable<UploadPortrait.Response> loadDataFromNetwork() throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("portrait", portrait);
        json.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        json.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        json.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        // The cookie comes from the cookie key, with an empty-string default.
        json.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));
        // The body, portrait included, is serialized into one string inside the bean.
        return getService().UploadPortrait(new AppRestRequestBean("AppRest.UploadPortrait", json.toString()));
    }
}
