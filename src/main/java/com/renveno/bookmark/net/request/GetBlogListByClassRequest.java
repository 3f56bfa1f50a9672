/*
 * Requests one page of blogs in a class. The constructor stores classId, pageIndex and pageSize.
 * loadDataFromNetwork writes them, the user agent and the stored session strings into a
 * JsonObject, whose text travels as the AppRest.GetBlogListByClass body through VilyaInterface.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.GetBlogListByClass;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class GetBlogListByClassRequest extends RxRequest<GetBlogListByClass.Response, VilyaInterface> {

    private int classId;
    private int pageIndex;
    private int pageSize;

    public GetBlogListByClassRequest(int classId, int pageIndex, int pageSize) {
    	super(GetBlogListByClass.Response.class, VilyaInterface.class);
    	this.classId = classId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected String createCacheKey() {
    	return toString();
    }

	@Override
	protected Observable<GetBlogListByClass.Response> loadDataFromNetwork() throws Exception {
		JsonObject params = new JsonObject();
		// Gson keeps insertion order, so the JSON text lists pageIndex, pageSize and classId
		// before the session fields; the values are sent as given, with no range check here.
		params.addProperty("pageIndex", pageIndex);
		params.addProperty("pageSize", pageSize);
		params.addProperty("classId", classId);

		params.addProperty("userAgent", VilyaClient.getCustomUserAgent());
		params.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        params.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        params.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));

		return getService().GetBlogListByClass(new AppRestRequestBean("AppRest.GetBlogListByClass", params.toString()));
	}

}
