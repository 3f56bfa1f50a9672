/*
 * Records reading progress for a bookmark. The constructor takes the id, title, read fraction and
 * offset, while the user id is read from the shared JohnUser when loadDataFromNetwork runs. The
 * method adds the user agent, salt pair and stored cookie and sends the JSON string under
 * AppRest.UpdateBookmark.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.constant.JohnUser;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.UpdateBookmark;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

/**
 * 修改书签阅读记录
 *
 */
public class UpdateBookmarkRequest extends RxRequest<UpdateBookmark.Response, VilyaInterface> {

    /**
     * Both ints become JSON numbers; offset is sent as given, with no range check here.
     */
    private int blogId, offset;
    private String blogTitle;
    /**
     * The float is passed unchecked, so any value, even one outside 0 to 1, is sent.
     */
    private float readPercent;

    /**
     * The parameter order differs from the field order above: id, title, percent, then offset.
     */
    public UpdateBookmarkRequest(int blogId, String blogTitle, float readPercent, int offset) {
        super(UpdateBookmark.Response.class, VilyaInterface.class);
        this.blogId = blogId;
        this.blogTitle = blogTitle;
        this.readPercent = readPercent;
        this.offset = offset;
    }

    @Override
    protected String createCacheKey() {
        return toString();
    }

    @Override
    protected Observable<UpdateBookmark.Response> loadDataFromNetwork() throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("blogTitle", blogTitle);
        // addProperty takes a Number, so the float is boxed and written as a JSON number, e.g.
        // 0.5f becomes 0.5.
        json.addProperty("readPercent", readPercent);
        json.addProperty("blogId", blogId);
        json.addProperty("offset", offset);
        // The uid is read at send time, not at construction, so it follows whichever user JohnUser
        // holds when the request runs.
        json.addProperty("uid", JohnUser.getSharedUser().getUid());
        json.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        json.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        json.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        // The cookie key here is cookie, as in the other bookmark edits.
        json.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));
        // The JSON is passed as a string in the bean with the AppRest.UpdateBookmark name.
        return getService().UpdateBookmark(new AppRestRequestBean("AppRest.UpdateBookmark", json.toString()));
    }
}
