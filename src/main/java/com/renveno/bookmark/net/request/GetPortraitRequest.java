/*
 * Requests the portrait for one uid by sending uid, the custom user agent and the stored saltKey,
 * saltValue and cookie strings as a JSON body with the method name AppRest.GetPortrait through
 * VilyaInterface.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.GetPortrait;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class GetPortraitRequest extends RxRequest<GetPortrait.Response, VilyaInterface> {

    private int uid;

    public GetPortraitRequest(int uid) {
    	super(GetPortrait.Response.class, VilyaInterface.class);
    	this.uid = uid;
    }

    /**
     * The key comes from toString, not from uid directly.
     */
    @Override
    protected String createCacheKey() {
    	return toString();
    }

	@Override
	protected Observable<GetPortrait.Response> loadDataFromNetwork() throws Exception {
		JsonObject params = new JsonObject();
		params.addProperty("uid", uid);

		params.addProperty("userAgent", VilyaClient.getCustomUserAgent());
		params.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        params.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        params.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));

		// getService supplies the VilyaInterface implementation, and the Observable it returns is
		// handed straight back to the caller.
		return getService().GetPortrait(new AppRestRequestBean("AppRest.GetPortrait", params.toString()));
	}

}
