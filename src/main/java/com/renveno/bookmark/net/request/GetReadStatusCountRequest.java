/*
 * Fetches the read-status counts for the stored session. The JSON body carries just the custom
 * user agent plus the saltKey, saltValue and cookie preferences, and is sent with the method name
 * AppRest.GetReadStatusCount through the VilyaInterface service.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.GetReadStatusCount;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class GetReadStatusCountRequest extends RxRequest<GetReadStatusCount.Response, VilyaInterface> {

    public GetReadStatusCountRequest() {
    	super(GetReadStatusCount.Response.class, VilyaInterface.class);
    }

    @Override
    protected String createCacheKey() {
    	return toString();
    }

	@Override
	protected Observable<GetReadStatusCount.Response> loadDataFromNetwork() throws Exception {
		JsonObject params = new JsonObject();

		// All four values are read when loadDataFromNetwork runs, so the body reflects the
		// preferences stored at that moment.
		params.addProperty("userAgent", VilyaClient.getCustomUserAgent());
		params.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        params.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        params.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));

		return getService().GetReadStatusCount(new AppRestRequestBean("AppRest.GetReadStatusCount", params.toString()));
	}

}
