/*
 * Sends a request to move several bookmarks to the recycled state in one call. Only the id array
 * is held. Loading adds the user agent and three preference values, serializes the object and
 * sends it through the VilyaInterface service inside an AppRestRequestBean tagged
 * "AppRest.BatchChangeBookmarkToRecycled".
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.BatchChangeBookmarkToRecycled;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class BatchChangeBookmarkToRecycledRequest extends RxRequest<BatchChangeBookmarkToRecycled.Response, VilyaInterface> {

    private JsonArray ids;

    public BatchChangeBookmarkToRecycledRequest(JsonArray ids) {
        super(BatchChangeBookmarkToRecycled.Response.class, VilyaInterface.class);
        this.ids=ids;
    }

    @Override
    protected String createCacheKey() {
        return toString();
    }

    @Override
    protected Observable<BatchChangeBookmarkToRecycled.Response> loadDataFromNetwork() throws Exception {
        JsonObject data = new JsonObject();
        data.add("ids",this.ids);

        data.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        // Preferences are read each time loading runs, so a changed cookie is picked up without
        // rebuilding the request.
        data.addProperty("saltKey", PreferenceUtil.get("saltKey",""));
        data.addProperty("saltValue",PreferenceUtil.get("saltValue",""));
        data.addProperty("lastCookie", PreferenceUtil.get("cookie",""));

        AppRestRequestBean requestBean = new AppRestRequestBean("AppRest.BatchChangeBookmarkToRecycled",data.toString());
        return getService().BatchChangeBookmarkToRecycled(requestBean);
    }
}
