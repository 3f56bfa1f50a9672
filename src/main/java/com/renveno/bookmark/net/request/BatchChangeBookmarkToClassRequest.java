/*
 * Sends a request to move several bookmarks into one class in a single call. The id array and the
 * target class id are stored at construction. At load time they go into a JSON object beside the
 * user agent and three preference values. The serialized text then travels inside an
 * AppRestRequestBean tagged "AppRest.BatchChangeBookmarkToClass" to the VilyaInterface service.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.BatchChangeBookmarkToClass;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class BatchChangeBookmarkToClassRequest extends RxRequest<BatchChangeBookmarkToClass.Response, VilyaInterface> {

    private JsonArray ids;
    private int       classId;

    public BatchChangeBookmarkToClassRequest(JsonArray ids,int classId) {
        super(BatchChangeBookmarkToClass.Response.class, VilyaInterface.class);
        // The caller's JsonArray is kept by reference, not copied, so edits to it before loading
        // change the ids that are sent.
        this.ids=ids;
        this.classId=classId;
    }

    @Override
    protected String createCacheKey() {
        return toString();
    }

    @Override
    protected Observable<BatchChangeBookmarkToClass.Response> loadDataFromNetwork() throws Exception {
        JsonObject data = new JsonObject();
        data.add("ids",this.ids);
        data.addProperty("classId",this.classId);


        data.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        data.addProperty("saltKey", PreferenceUtil.get("saltKey",""));
        data.addProperty("saltValue",PreferenceUtil.get("saltValue",""));
        data.addProperty("lastCookie", PreferenceUtil.get("cookie",""));

        AppRestRequestBean requestBean = new AppRestRequestBean("AppRest.BatchChangeBookmarkToClass",data.toString());
        return getService().BatchChangeBookmarkToClass(requestBean);
    }
}
