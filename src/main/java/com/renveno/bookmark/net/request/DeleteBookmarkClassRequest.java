/*
 * Sends a request to delete a bookmark class by id. loadDataFromNetwork places the stored class
 * id, the user agent and three values read from preferences into a JSON object. It then wraps the
 * text in an AppRestRequestBean tagged "AppRest.DeleteBookmarkClass" and returns the
 * VilyaInterface service call as an Observable of the typed response.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.DeleteBookmarkClass;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class DeleteBookmarkClassRequest extends RxRequest<DeleteBookmarkClass.Response, VilyaInterface> {

    private int classId;

    public DeleteBookmarkClassRequest(int classId) {
        super(DeleteBookmarkClass.Response.class, VilyaInterface.class);
        this.classId=classId;}

    @Override
    protected String createCacheKey() {
        return toString();
    }

    @Override
    protected Observable<DeleteBookmarkClass.Response> loadDataFromNetwork() throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("classId",classId);

        data.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        // A preference that is missing is sent as an empty string rather than left out.
        data.addProperty("saltKey", PreferenceUtil.get("saltKey",""));
        data.addProperty("saltValue",PreferenceUtil.get("saltValue",""));
        data.addProperty("lastCookie", PreferenceUtil.get("cookie",""));

        AppRestRequestBean requestBean = new AppRestRequestBean("AppRest.DeleteBookmarkClass",data.toString());
        return getService().DeleteBookmarkClass(requestBean);
    }
}
