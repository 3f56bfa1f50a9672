/*
 * Marks several bookmarks as read in one call. The stored id array goes under "ids" with the user
 * agent and three preference values read at load time. The JSON text is wrapped in an
 * AppRestRequestBean tagged "AppRest.BatchChangeBookmarkToRead" and passed to the VilyaInterface
 * service.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.BatchChangeBookmarkToRead;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class BatchChangeBookmarkToReadRequest extends RxRequest<BatchChangeBookmarkToRead.Response, VilyaInterface> {

    private JsonArray ids;

    public BatchChangeBookmarkToReadRequest(JsonArray ids) {
        super(BatchChangeBookmarkToRead.Response.class, VilyaInterface.class);
        this.ids=ids;
    }

    @Override
    protected String createCacheKey() {
        return toString();
    }

    @Override
    protected Observable<BatchChangeBookmarkToRead.Response> loadDataFromNetwork() throws Exception {
        JsonObject data = new JsonObject();
        // Nothing here checks the array, so an empty one is still sent as a request.
        data.add("ids",this.ids);

        data.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        data.addProperty("saltKey", PreferenceUtil.get("saltKey",""));
        data.addProperty("saltValue",PreferenceUtil.get("saltValue",""));
        data.addProperty("lastCookie", PreferenceUtil.get("cookie",""));

        AppRestRequestBean requestBean = new AppRestRequestBean("AppRest.BatchChangeBookmarkToRead",data.toString());
        return getService().BatchChangeBookmarkToRead(requestBean);
    }
}
