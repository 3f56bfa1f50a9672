/*
 * Sends a request to add a bookmark to a class. Title, content, source and class id are held from
 * construction. At load time they are joined in one JSON object by the current user's uid, the
 * user agent and three preference values. The serialized text is wrapped in an AppRestRequestBean
 * tagged "AppRest.AddBookmark" and sent through the VilyaInterface service.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.constant.JohnUser;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AddBookmark;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class AddBookmarkRequest extends RxRequest<AddBookmark.Response, VilyaInterface> {

    private int classId;
    private String blogTitle;
    private String blogContent;
    private String blogSource;

    public AddBookmarkRequest( int classId, String blogTitle, String blogContent, String blogSource) {
        super(AddBookmark.Response.class, VilyaInterface.class);
        this.blogTitle = blogTitle;
        this.blogContent = blogContent;
        this.blogSource = blogSource;
        this.classId = classId;
    }

    @Override
    protected String createCacheKey() {
        return toString();
    }

    @Override
    protected Observable<AddBookmark.Response> loadDataFromNetwork() throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("classId",classId);
        // Gson writes a null title, content or source as a JSON null rather than leaving the key
        // out.
        data.addProperty("blogTitle",blogTitle);
        data.addProperty("blogContent",blogContent);
        data.addProperty("blogSource",blogSource);
        // The uid is read from the shared user when loading runs, so it reflects whichever user is
        // shared at that moment, not at construction.
        data.addProperty("uid",JohnUser.getSharedUser().getUid());

        data.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        data.addProperty("saltKey", PreferenceUtil.get("saltKey",""));
        data.addProperty("saltValue",PreferenceUtil.get("saltValue",""));
        data.addProperty("lastCookie", PreferenceUtil.get("cookie",""));

        AppRestRequestBean requestBean = new AppRestRequestBean("AppRest.AddBookmark",data.toString());
        return getService().AddBookmark(requestBean);
    }
}
