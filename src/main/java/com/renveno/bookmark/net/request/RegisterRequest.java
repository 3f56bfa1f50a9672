/*
 * Sends a sign-up call carrying the user name, password, SMS code and SMS business id. The
 * constructor stores them, and loadDataFromNetwork adds the user agent, the saltKey and saltValue
 * preferences and the cookie stored under first_cookie. It then wraps the JSON string in an
 * AppRestRequestBean named AppRest.Register for the VilyaInterface service.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.Register;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

/**
 * 注册
 *
 */
public class RegisterRequest extends RxRequest<Register.Response, VilyaInterface> {

    /**
     * None of the four values is checked here; a null one becomes a JSON null in the body.
     */
    private String userName, password, smsCode, smsBizId;

    public RegisterRequest(String userName, String password, String smsCode, String smsBizId) {
        super(Register.Response.class, VilyaInterface.class);
        this.userName = userName;
        this.password = password;
        this.smsCode = smsCode;
        this.smsBizId = smsBizId;
    }

    /**
     * The key comes from toString(), which this class does not override.
     */
    @Override
    protected String createCacheKey() {
        return toString();
    }

    @Override
    protected Observable<Register.Response> loadDataFromNetwork() throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        json.addProperty("userName", userName);
        json.addProperty("password", password);
        json.addProperty("smsCode", smsCode);
        json.addProperty("smsBizId", smsBizId);
        json.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        json.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        // Like login, this reads first_cookie rather than cookie, and it is added last, after the
        // salt pair.
        json.addProperty("lastCookie", PreferenceUtil.get("first_cookie", ""));
        // The operation name string and the service method called here name the same operation,
        // Register.
        return getService().Register(new AppRestRequestBean("AppRest.Register", json.toString()));
    }
}
