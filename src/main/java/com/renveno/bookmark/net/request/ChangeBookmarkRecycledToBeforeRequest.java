/*
 * Sends a request to restore one recycled bookmark, passing its id with title, content and source.
 * All four are fixed at construction. Loading puts them into a JSON object with the user agent and
 * three preference values. It wraps the serialized text in an AppRestRequestBean tagged
 * "AppRest.ChangeBookmarkRecycledToBefore" and returns the VilyaInterface service's Observable of
 * the typed response.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.ChangeBookmarkRecycledToBefore;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class ChangeBookmarkRecycledToBeforeRequest extends RxRequest<ChangeBookmarkRecycledToBefore.Response, VilyaInterface> {

    private int blogId;
    private String blogTitle;
    private String blogContent;
    private String blogSource;

    /**
     * The parameter order is id, title, content, source. The strings are not checked, so a null
     * reaches the payload as a JSON null.
     */
    public ChangeBookmarkRecycledToBeforeRequest(int blogId, String blogTitle, String blogContent, String blogSource) {
        super(ChangeBookmarkRecycledToBefore.Response.class, VilyaInterface.class);
        this.blogId=blogId;
        this.blogTitle=blogTitle;
        this.blogContent=blogContent;
        this.blogSource=blogSource;
    }

    @Override
    protected String createCacheKey() {
        return toString();
    }

    @Override
    protected Observable<ChangeBookmarkRecycledToBefore.Response> loadDataFromNetwork() throws Exception {
        JsonObject data = new JsonObject();
        // The user agent is added before the bookmark fields here. Gson keeps insertion order, so
        // only the key order in the serialized text differs from the sibling requests.
        data.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        data.addProperty("blogId",this.blogId);
        data.addProperty("blogTitle",this.blogTitle);
        data.addProperty("blogContent",this.blogContent);
        data.addProperty("blogSource",this.blogSource);
        data.addProperty("saltKey", PreferenceUtil.get("saltKey",""));
        data.addProperty("saltValue",PreferenceUtil.get("saltValue",""));
        data.addProperty("lastCookie", PreferenceUtil.get("cookie",""));

        AppRestRequestBean requestBean = new AppRestRequestBean("AppRest.ChangeBookmarkRecycledToBefore",data.toString());
        return getService().ChangeBookmarkRecycledToBefore(requestBean);
    }
}
