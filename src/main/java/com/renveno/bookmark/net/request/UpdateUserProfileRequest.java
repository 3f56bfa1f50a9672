/*
 * Updates the user's nickname and signature, sending only the fields that hold text. The
 * constructor stores both values, and loadDataFromNetwork skips any null or empty one. It then
 * adds the user agent, the salt pair and the stored cookie, and sends the JSON string under
 * AppRest.UpdateUserProfile.
 */
package com.renveno.bookmark.net.request;

import android.text.TextUtils;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.UpdateUserProfile;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

/**
 * 更新用户信息
 *
 */
public class UpdateUserProfileRequest extends RxRequest<UpdateUserProfile.Response, VilyaInterface> {

    /**
     * Either value may be null or empty; that means leave the field out of the body, not clear it.
     */
    private String nickName, userSignature;

    /**
     * Neither argument is checked here; the filtering happens only when the body is built.
     */
    public UpdateUserProfileRequest(String nickName, String userSignature) {
        super(UpdateUserProfile.Response.class, VilyaInterface.class);
        this.nickName = nickName;
        this.userSignature = userSignature;
    }

    @Override
    protected String createCacheKey() {
        return toString();
    }

    @Override
    protected Observable<UpdateUserProfile.Response> loadDataFromNetwork() throws Exception {
        JsonObject json = new JsonObject();
        // TextUtils.isEmpty is true for null or length zero. So nickName "Ann" with userSignature
        // "" sends only nickName plus the session fields, and two empty values send no profile
        // field at all.
        if (!TextUtils.isEmpty(nickName)) {
            json.addProperty("nickName", nickName);
        }
        // The same rule as for nickName: a blank signature is omitted, not sent as empty.
        if (!TextUtils.isEmpty(userSignature)) {
            json.addProperty("userSignature", userSignature);
        }
        // These four fields are added every time, whichever profile fields were kept above.
        json.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        json.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        json.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        json.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));
        // The operation name and the UpdateUserProfile service method refer to the same call.
        return getService().UpdateUserProfile(new AppRestRequestBean("AppRest.UpdateUserProfile", json.toString()));
    }
}
