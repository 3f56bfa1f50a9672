package com.renveno.bookmark.base.net;

import androidx.annotation.NonNull;

import com.renveno.bookmark.base.constant.JohnUser;

/**
 * The app-wide handler of server error codes: a session code sends the SESSION_EXPIRED broadcast.
 */
public class UiRequestErrorHandler implements UiRequestBack.ErrorHandler {

    @Override
    public boolean handleError(int code, @NonNull DataResponse result) {
        JohnUser.handleResponseCode(code);
        return false;
    }
}
