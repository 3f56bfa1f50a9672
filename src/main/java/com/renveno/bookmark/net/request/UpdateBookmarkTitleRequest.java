/*
 * Changes the title of one bookmark. The constructor stores the bookmark id and new title, and
 * loadDataFromNetwork adds the user agent, the saltKey and saltValue preferences and the stored
 * cookie. It sends the JSON string in an AppRestRequestBean named AppRest.UpdateBookmarkTitle.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.UpdateBookmarkTitle;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

/**
 * 修改书签标题
 *
 */
public class UpdateBookmarkTitleRequest extends RxRequest<UpdateBookmarkTitle.Response, VilyaInterface> {

    /**
     * The id becomes a JSON number, e.g. 42 goes out as "blogId":42.
     */
    private int blogId;
    /**
     * The title is sent unchecked; a null title becomes a JSON null.
     */
    private String blogTitle;

    /**
     * The two values are kept until the request runs and are not validated here.
     */
    public UpdateBookmarkTitleRequest(int blogId, String blogTitle) {
        super(UpdateBookmarkTitle.Response.class, VilyaInterface.class);
        this.blogId = blogId;
        this.blogTitle = blogTitle;
    }

    @Override
    protected String createCacheKey() {
        // The key is whatever toString() yields, since this class does not override it.
        return toString();
    }

    @Override
    protected Observable<UpdateBookmarkTitle.Response> loadDataFromNetwork() throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("blogId", blogId);
        json.addProperty("blogTitle", blogTitle);
        json.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        json.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        json.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        // The session cookie is read from the cookie key, not first_cookie.
        json.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));
        // The body string rides inside the bean beside the operation name.
        return getService().UpdateBookmarkTitle(new AppRestRequestBean("AppRest.UpdateBookmarkTitle", json.toString()));
    }
}
