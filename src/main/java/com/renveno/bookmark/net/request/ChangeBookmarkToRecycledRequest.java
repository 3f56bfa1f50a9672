/*
 * Sends a request to move one bookmark, identified by its id, to the recycled state. The id is
 * kept from construction. Loading builds a JSON object from it, the user agent and three values
 * read from preferences. It then sends the text through the VilyaInterface service inside an
 * AppRestRequestBean tagged "AppRest.ChangeBookmarkToRecycled".
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.ChangeBookmarkToRecycled;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class ChangeBookmarkToRecycledRequest extends RxRequest<ChangeBookmarkToRecycled.Response, VilyaInterface> {

    private int blogId;

    public ChangeBookmarkToRecycledRequest(int blogId) {
        super(ChangeBookmarkToRecycled.Response.class, VilyaInterface.class);
        this.blogId=blogId;

    }

    @Override
    protected String createCacheKey() {
        return toString();
    }

    @Override
    protected Observable<ChangeBookmarkToRecycled.Response> loadDataFromNetwork() throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        // The int id is written as a JSON number, and nothing checks that it is positive.
        data.addProperty("blogId",this.blogId);
        data.addProperty("saltKey", PreferenceUtil.get("saltKey",""));
        data.addProperty("saltValue",PreferenceUtil.get("saltValue",""));
        data.addProperty("lastCookie", PreferenceUtil.get("cookie",""));

        AppRestRequestBean requestBean = new AppRestRequestBean("AppRest.ChangeBookmarkToRecycled",data.toString());
        return getService().ChangeBookmarkToRecycled(requestBean);

    }
}
