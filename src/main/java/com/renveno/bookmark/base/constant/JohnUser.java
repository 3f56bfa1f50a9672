/*
 * Holds the signed-in user's state for the whole process in one shared instance, and login means
 * only a positive uid. setLoginInfo fills or clears uid and user name, mirrors them into the App
 * settings and broadcasts a login or logout intent, and loadPersistent restores the saved pair.
 * Profile text arrives separately through setUserInfo. Device identifiers come from Helper on
 * first use and are cached, and handleResponseCode turns session error codes into a broadcast.
 */
package com.renveno.bookmark.base.constant;

import android.content.Intent;
import android.text.TextUtils;

import com.renveno.bookmark.base.util.Helper;
import com.renveno.bookmark.net.response.User;
import com.renveno.bookmark.net.response.UserProfile;
import com.renveno.bookmark.ui.application.App;

public class JohnUser {
    /**
     * 设备SN
     */
    private String phoneSN = "";

    private String userName = "";

    private String push_client_id = "";

    private String deviceIMEI = "";

    private String phoneNum = "";

    private String nickName = "";

    private String userSignature = "";

    private int uid;

    /**
     * Created eagerly and publicly assignable; getSharedUser recreates it only if the field has
     * been set to null.
     */
    public static JohnUser sharedUser = new JohnUser();

    private JohnUser() {
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    private String portrait;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserSignature() {
        return userSignature;
    }

    public void setUserSignature(String userSignature) {
        this.userSignature = userSignature;
    }

    public static JohnUser getSharedUser() {
        if (sharedUser == null) {
            sharedUser = new JohnUser();
        }
        return sharedUser;
    }

    public boolean hasLogin() {
        // uid starts at 0 and returns to 0 on logout, so only a restored or received positive id
        // counts as logged in.
        return getUid() > 0;
    }

    public int getUid() {
        return uid;
    }

    private void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    private void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserInfo(UserProfile userProfile) {
        // A null profile resets nickname, signature and user name to empty strings.
        if (userProfile != null) {
            setNickName(userProfile.nickName);
            setUserSignature(userProfile.userSignature);
            setUserName(userProfile.userName);
        } else {
            setNickName("");
            setUserSignature("");
            setUserName("");
        }
    }

    public void setLoginInfo(User user) {
        // This overload always sends the login broadcast.
        setLoginInfo(user, true);
    }

    public void setLoginInfo(User user, boolean notifyLogin) {
        if (user != null) {
            setUid(user.uid);

            // The stored local name is replaced only when a non-empty one is already saved.
            String userName = App.getInstance().getSettings().getString("local_user_name", "");
            if (!TextUtils.isEmpty(userName)) {
                App.getInstance().getSettings().setString("local_user_name", user.userName);
            }

            setUserName(user.userName);
            // These keys are the ones loadPersistent reads back on a later start.
            App.getInstance()
                    .getSettings()
                    .putAll("login_user_id", user.uid, "login_user_name", user.userName);

            if (notifyLogin) {
                App.getInstance().sendBroadcast(
                        new Intent(CommonConstant.Action.LOGIN()).putExtra("userId", user.uid)
                );
            }
        } else {
            // The id is captured before the reset so the logout broadcast carries the previous id.
            // This broadcast is sent whatever notifyLogin is.
            int originalUserId = getUid();
            setUid(0);
            setUserName(null);
            App.getInstance().getSettings().clear("login_user_id", "login_user_name");
            App.getInstance().sendBroadcast(
                    new Intent(CommonConstant.Action.LOGOUT()).putExtra("userId", originalUserId)
            );
        }
    }

    public void loadPersistent() {
        // -1 marks no saved id, and only positive ids are applied, so an absent entry leaves the
        // in-memory uid unchanged.
        int uid = App.getInstance().getSettings().getInt("login_user_id", -1);
        if(uid > 0) {
            this.setUid(uid);
        }
        String userName = App.getInstance().getSettings().getString("login_user_name", "");
        if (!TextUtils.isEmpty(userName)) {
            this.setUserName(userName);
        }
    }

    public String getPhoneSN() {
        // An empty result is not cached, so Helper is asked again on the next call.
        if (TextUtils.isEmpty(phoneSN)) {
            phoneSN = Helper.get_phone_sn();
        }
        return phoneSN;
    }

    public String getDeviceIMEI() {
        if (TextUtils.isEmpty(deviceIMEI)) {
            deviceIMEI = Helper.getIMEI();
        }
        return deviceIMEI;
    }

    /**
     * 发送session失效的广播
     */
    public static void handleResponseCode(int errorRtn) {
        //1103 session失效
//		1100 session错误
//		1101 缺少session
//		1102 失败，请重新登录
//		20202 没有登陆
        if (errorRtn == 1103
                || errorRtn == 1100
                || errorRtn == 1101
                || errorRtn == 1102
                || errorRtn == 20202) {
            // Other codes are ignored, and listeners read the code from the "session_rtn_code"
            // extra.
            Intent intent = new Intent(CommonConstant.Action.SESSION_EXPIRED());
            intent.putExtra("session_rtn_code", errorRtn);
            App.getInstance().sendBroadcast(intent);
        }
    }

}
