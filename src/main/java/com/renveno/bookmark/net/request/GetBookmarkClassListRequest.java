/*
 * Fetches the bookmark class list for a caller-supplied sortType. loadDataFromNetwork adds
 * sortType, the custom user agent and the saltKey, saltValue and cookie preferences to a
 * JsonObject, then sends its JSON text as AppRest.GetBookmarkClassList via VilyaInterface.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.GetBookmarkClassList;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class GetBookmarkClassListRequest extends RxRequest<GetBookmarkClassList.Response, VilyaInterface> {

    /**
     * Passed through untouched as the sortType property; this class gives no meaning to its
     * values.
     */
    private int sortType;

    public GetBookmarkClassListRequest(int sortType) {
    	super(GetBookmarkClassList.Response.class, VilyaInterface.class);
    	this.sortType = sortType;
    }

    /**
     * The cache key is this instance's toString result.
     */
    @Override
    protected String createCacheKey() {
    	return toString();
    }

	@Override
	protected Observable<GetBookmarkClassList.Response> loadDataFromNetwork() throws Exception {
		JsonObject params = new JsonObject();
		params.addProperty("sortType", sortType);

		params.addProperty("userAgent", VilyaClient.getCustomUserAgent());
		params.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        params.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        params.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));

		return getService().GetBookmarkClassList(new AppRestRequestBean("AppRest.GetBookmarkClassList", params.toString()));
	}

}
