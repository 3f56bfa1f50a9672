/*
 * Fetches the read-percent rank with no request-specific arguments. loadDataFromNetwork sends only
 * the custom user agent and the stored saltKey, saltValue and cookie strings, serialized from a
 * JsonObject, as AppRest.GetReadPercentRank through VilyaInterface.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.GetReadPercentRank;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class GetReadPercentRankRequest extends RxRequest<GetReadPercentRank.Response, VilyaInterface> {

    public GetReadPercentRankRequest() {
    	super(GetReadPercentRank.Response.class, VilyaInterface.class);
    }

    /**
     * With no fields, every instance builds the same set of parameters, so only the toString text
     * can tell cache keys apart between instances.
     */
    @Override
    protected String createCacheKey() {
    	return toString();
    }

	@Override
	protected Observable<GetReadPercentRank.Response> loadDataFromNetwork() throws Exception {
		JsonObject params = new JsonObject();

		params.addProperty("userAgent", VilyaClient.getCustomUserAgent());
		params.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        params.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        params.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));

		// The JSON text, not the JsonObject itself, is what goes into the AppRestRequestBean.
		return getService().GetReadPercentRank(new AppRestRequestBean("AppRest.GetReadPercentRank", params.toString()));
	}

}
