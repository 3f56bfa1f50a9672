/*
 * Asks for one page of the cold blog list. The pageIndex and pageSize from the constructor, the
 * user agent and three stored session strings go into a JsonObject, which is serialized and sent
 * as AppRest.GetColdBlogList through the VilyaInterface service returned by getService.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.GetColdBlogList;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class GetColdBlogListRequest extends RxRequest<GetColdBlogList.Response, VilyaInterface> {

    private int pageIndex;
    private int pageSize;

    public GetColdBlogListRequest(int pageIndex, int pageSize) {
    	super(GetColdBlogList.Response.class, VilyaInterface.class);
    	this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected String createCacheKey() {
    	return toString();
    }

	@Override
	protected Observable<GetColdBlogList.Response> loadDataFromNetwork() throws Exception {
		JsonObject params = new JsonObject();
		params.addProperty("pageIndex", pageIndex);
		params.addProperty("pageSize", pageSize);

		// Session fields are read from preferences when this method runs, not when the request is
		// built, so a request built before the stored values change sends the newer values.
		params.addProperty("userAgent", VilyaClient.getCustomUserAgent());
		params.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        params.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        params.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));

		return getService().GetColdBlogList(new AppRestRequestBean("AppRest.GetColdBlogList", params.toString()));
	}

}
