/*
 * Asks the service for an SMS code for one user name. The body carries only that name, with no
 * user agent, salt or cookie fields, unlike most other requests in this package.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.RequestSmsCode;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

/**
 * 请求短信验证码
 *
 */
public class RequestSmsCodeRequest extends RxRequest<RequestSmsCode.Response, VilyaInterface> {

    /**
     * The user name is stored unchecked; a null one is sent as a JSON null.
     */
    private String userName;

    public RequestSmsCodeRequest(String userName) {
        super(RequestSmsCode.Response.class, VilyaInterface.class);
        this.userName = userName;
    }

    @Override
    protected String createCacheKey() {
        // The key is the result of toString(), not built from userName here.
        return toString();
    }

    @Override
    protected Observable<RequestSmsCode.Response> loadDataFromNetwork() throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("userName", userName);
        // The body is the single-field JSON, e.g. {"userName":"a"}, passed as a string under
        // AppRest.ResetPasswordNoLogin's sibling name AppRest.RequestSmsCode.
        return getService().RequestSmsCode(new AppRestRequestBean("AppRest.RequestSmsCode", json.toString()));
    }
}
