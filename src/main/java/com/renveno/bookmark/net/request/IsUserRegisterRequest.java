/*
 * Checks a user name through AppRest.IsUserRegister, sending a JSON body with only the custom user
 * agent and the given userName, and returning the Observable of IsUserRegister.Response.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.IsUserRegister;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class IsUserRegisterRequest extends RxRequest<IsUserRegister.Response, VilyaInterface> {

    private String userName;

    public IsUserRegisterRequest(String userName) {
    	super(IsUserRegister.Response.class, VilyaInterface.class);
        this.userName = userName;
    }

    @Override
    protected String createCacheKey() {
    	return toString();
    }

	@Override
	protected Observable<IsUserRegister.Response> loadDataFromNetwork() throws Exception {
		JsonObject params = new JsonObject();
		// No saltKey, saltValue or cookie preference is sent here, so this call runs without
		// stored session values; a null userName becomes a JSON null through addProperty.
		params.addProperty("userAgent", VilyaClient.getCustomUserAgent());
		params.addProperty("userName", userName);
		return getService().IsUserRegister(new AppRestRequestBean("AppRest.IsUserRegister", params.toString()));
	}

}
