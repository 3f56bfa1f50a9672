/*
 * Resets a password through SMS verification without a session. The constructor keeps the user
 * name, new password, SMS code and business id, and loadDataFromNetwork sends exactly these four
 * as a JSON string under AppRest.ResetPasswordNoLogin. No user agent, salt or cookie preferences
 * are added, so nothing stored locally affects this call.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.ResetPasswordNoLogin;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

/**
 * 通过短信验证重置密码
 *
 */
public class ResetPasswordNoLoginRequest extends RxRequest<ResetPasswordNoLogin.Response, VilyaInterface> {

    /**
     * All four strings are stored unchecked; a null one reaches the body as a JSON null.
     */
    private String userName, newPassword, smsCode, smsBizId;

    public ResetPasswordNoLoginRequest(String userName, String newPassword, String smsCode, String smsBizId) {
        super(ResetPasswordNoLogin.Response.class, VilyaInterface.class);
        this.userName = userName;
        this.newPassword = newPassword;
        this.smsCode = smsCode;
        this.smsBizId = smsBizId;
    }

    @Override
    protected String createCacheKey() {
        // The key is whatever toString() yields, since this class does not override it.
        return toString();
    }

    @Override
    protected Observable<ResetPasswordNoLogin.Response> loadDataFromNetwork() throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("userName", userName);
        // The field is named newPassword in the body, unlike the password key used by login and
        // sign-up.
        json.addProperty("newPassword", newPassword);
        json.addProperty("smsCode", smsCode);
        json.addProperty("smsBizId", smsBizId);
        return getService().ResetPasswordNoLogin(new AppRestRequestBean("AppRest.ResetPasswordNoLogin", json.toString()));
    }
}
