/*
 * Builds and sends the delete-note call for one blog id. loadDataFromNetwork packs blogId, the
 * client user agent and three stored session strings into a Gson JsonObject, serializes it, and
 * hands it with the method name AppRest.DeleteBookmarkNote to the VilyaInterface service,
 * returning its Observable of DeleteBookmarkNote.Response.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.DeleteBookmarkNote;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class DeleteBookmarkNoteRequest extends RxRequest<DeleteBookmarkNote.Response, VilyaInterface> {

    private int blogId;

    public DeleteBookmarkNoteRequest(int blogId) {
    	super(DeleteBookmarkNote.Response.class, VilyaInterface.class);
    	this.blogId = blogId;
    }

    /**
     * The key comes from toString rather than from blogId, so caching depends on what toString
     * returns for this instance.
     */
    @Override
    protected String createCacheKey() {
    	return toString();
    }

	@Override
	protected Observable<DeleteBookmarkNote.Response> loadDataFromNetwork() throws Exception {
		JsonObject params = new JsonObject();
		params.addProperty("blogId", blogId);

		params.addProperty("userAgent", VilyaClient.getCustomUserAgent());
		params.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        params.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        params.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));

		return getService().DeleteBookmarkNote(new AppRestRequestBean("AppRest.DeleteBookmarkNote", params.toString()));
	}

}
