/*
 * Renames a bookmark class given its numeric id. The constructor stores the new name and id, and
 * loadDataFromNetwork adds the user agent, the saltKey and saltValue preferences and the stored
 * cookie. It sends the JSON string in an AppRestRequestBean named AppRest.UpdateBookmarkClass.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.UpdateBookmarkClass;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

/**
 * 修改分类名称
 *
 */
public class UpdateBookmarkClassRequest extends RxRequest<UpdateBookmarkClass.Response, VilyaInterface> {

    /**
     * The new name is sent unchecked, so an empty or null name goes to the service as is.
     */
    private String className;
    /**
     * The id is an int and becomes a JSON number, e.g. 7 is written as "classId":7.
     */
    private int classId;

    /**
     * The constructor takes the name before the id, the reverse of the order the two appear in the
     * body.
     */
    public UpdateBookmarkClassRequest(String className, int classId) {
        super(UpdateBookmarkClass.Response.class, VilyaInterface.class);
        this.className = className;
        this.classId = classId;
    }

    @Override
    protected String createCacheKey() {
        return toString();
    }

    @Override
    protected Observable<UpdateBookmarkClass.Response> loadDataFromNetwork() throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("className", className);
        json.addProperty("classId", classId);
        json.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        json.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        json.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        // The cookie comes from the cookie key, the same one the other bookmark edits read.
        json.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));
        // The body travels as a string inside the bean beside the AppRest.UpdateBookmarkClass
        // name.
        return getService().UpdateBookmarkClass(new AppRestRequestBean("AppRest.UpdateBookmarkClass", json.toString()));
    }
}
