/*
 * Pages through the recycled blog list. The pageIndex and pageSize given at construction are
 * written with the user agent and stored session strings into a JsonObject. Its JSON text is sent
 * as AppRest.GetRecycledBlogList through VilyaInterface, returning the Observable of
 * GetRecycledBlogList.Response.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.GetRecycledBlogList;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class GetRecycledBlogListRequest extends RxRequest<GetRecycledBlogList.Response, VilyaInterface> {

    private int pageIndex;
    private int pageSize;

    public GetRecycledBlogListRequest(int pageIndex, int pageSize) {
    	super(GetRecycledBlogList.Response.class, VilyaInterface.class);
    	this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected String createCacheKey() {
    	return toString();
    }

	@Override
	protected Observable<GetRecycledBlogList.Response> loadDataFromNetwork() throws Exception {
		JsonObject params = new JsonObject();
		// Both paging values are sent exactly as passed. For example, pageIndex 2 with pageSize 20
		// puts pageIndex:2 and pageSize:20 at the start of the JSON text, since Gson keeps
		// insertion order.
		params.addProperty("pageIndex", pageIndex);
		params.addProperty("pageSize", pageSize);

		params.addProperty("userAgent", VilyaClient.getCustomUserAgent());
		params.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        params.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        params.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));

		return getService().GetRecycledBlogList(new AppRestRequestBean("AppRest.GetRecycledBlogList", params.toString()));
	}

}
