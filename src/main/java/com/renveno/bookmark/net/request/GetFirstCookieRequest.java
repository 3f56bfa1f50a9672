/*
 * Calls AppRest.GetFirstCookieAndSalt with a JSON body holding only the custom user agent,
 * returning the Observable of GetFirstCookie.Response.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.GetFirstCookie;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class GetFirstCookieRequest extends RxRequest<GetFirstCookie.Response, VilyaInterface> {

    public GetFirstCookieRequest() {
    	super(GetFirstCookie.Response.class, VilyaInterface.class);
    }

    @Override
    protected String createCacheKey() {
    	return toString();
    }

	@Override
	protected Observable<GetFirstCookie.Response> loadDataFromNetwork() throws Exception {
		// Unlike the other requests, no saltKey, saltValue or cookie preference is read or sent
		// here, so this call does not depend on any stored session values.
		JsonObject params = new JsonObject();
		String userAgent = VilyaClient.getCustomUserAgent();
		params.addProperty("userAgent", userAgent);
		return getService().GetFirstCookieAndSalt(new AppRestRequestBean("AppRest.GetFirstCookieAndSalt", params.toString()));
	}

}
