/*
 * Sends the delete-bookmark call. loadDataFromNetwork puts the user agent first, then blogId and
 * uid, then the stored saltKey, saltValue and cookie strings into a JsonObject. It passes the JSON
 * text with the method name AppRest.DeleteBookmark to VilyaInterface and returns the Observable of
 * DeleteBookmark.Response.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.DeleteBookmark;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class DeleteBookmarkRequest extends RxRequest<DeleteBookmark.Response, VilyaInterface> {

    private int blogId;
    private int uid;

    public DeleteBookmarkRequest(int blogId, int uid) {
    	super(DeleteBookmark.Response.class, VilyaInterface.class);
    	this.blogId = blogId;
        this.uid = uid;
    }

    @Override
    protected String createCacheKey() {
    	return toString();
    }

	@Override
	protected Observable<DeleteBookmark.Response> loadDataFromNetwork() throws Exception {
		JsonObject params = new JsonObject();
		params.addProperty("userAgent", VilyaClient.getCustomUserAgent());

		params.addProperty("blogId", blogId);
		params.addProperty("uid", uid);
		params.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        params.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        // The stored preference is read under the key cookie but sent as lastCookie, and each of
        // these three reads passes an empty-string default.
        params.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));

		return getService().DeleteBookmark(new AppRestRequestBean("AppRest.DeleteBookmark", params.toString()));
	}

}
