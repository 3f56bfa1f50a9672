/*
 * Builds the login call: the constructor keeps the credentials, and loadDataFromNetwork packs them
 * into one JSON string with the client user agent and three stored preference values. The string
 * is wrapped in an AppRestRequestBean named AppRest.LoginDzUser and handed to the VilyaInterface
 * service returned by getService.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.LoginDzUser;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

/**
 * 登录
 *
 */
public class LoginDzUserRequest extends RxRequest<LoginDzUser.Response, VilyaInterface> {

    /**
     * Both credentials are stored as given and checked nowhere here; a null one is written into
     * the body as a JSON null.
     */
    private String userName;
    private String password;

    public LoginDzUserRequest(String userName, String password) {
        super(LoginDzUser.Response.class, VilyaInterface.class);
        this.userName = userName;
        this.password = password;
    }

    /**
     * The key is whatever toString() returns, since this class does not override toString itself.
     */
    @Override
    protected String createCacheKey() {
        return toString();
    }

    @Override
    protected Observable<LoginDzUser.Response> loadDataFromNetwork() throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        json.addProperty("userName", userName);
        json.addProperty("password", password);
        // The cookie is read from the first_cookie key, not the cookie key used by the bookmark
        // and profile requests, with an empty string as the default.
        json.addProperty("lastCookie", PreferenceUtil.get("first_cookie", ""));
        json.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        json.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        // The body goes inside the bean as a serialized string beside the method name, not as a
        // nested object.
        return getService().LoginDzUser(new AppRestRequestBean("AppRest.LoginDzUser", json.toString()));
    }
}
