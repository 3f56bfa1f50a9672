/*
 * Fetches a user profile without taking any arguments. The JSON body holds only the custom user
 * agent and the saltKey, saltValue and cookie preferences, sent as AppRest.GetUserProfile through
 * VilyaInterface.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.GetUserProfile;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class GetUserProfileRequest extends RxRequest<GetUserProfile.Response, VilyaInterface> {

    public GetUserProfileRequest() {
    	super(GetUserProfile.Response.class, VilyaInterface.class);
    }

    @Override
    protected String createCacheKey() {
    	return toString();
    }

	@Override
	protected Observable<GetUserProfile.Response> loadDataFromNetwork() throws Exception {
		JsonObject params = new JsonObject();

		// No uid is sent, so these stored session strings are the only per-user data in the body;
		// the cookie preference goes out as lastCookie.
		params.addProperty("userAgent", VilyaClient.getCustomUserAgent());
		params.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        params.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        params.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));

		return getService().GetUserProfile(new AppRestRequestBean("AppRest.GetUserProfile", params.toString()));
	}

}
