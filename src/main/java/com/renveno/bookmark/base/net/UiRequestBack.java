/*
 * Base listener that turns request outcomes into UI feedback. A response with retCode 10000 goes
 * to onResponseCorrect. Any other code goes to onResponseError and then toasts the server message.
 * A failure goes to onRequestFail and toasts an error unless the request was cancelled.
 * onRequestFinished runs last on every path.
 */
package com.renveno.bookmark.base.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renveno.bookmark.base.util.UIToast;

/**
 * 对网络请求成功做UI优先分层
 */
public abstract class UiRequestBack<RESULT extends DataResponse> implements RequestListener<RESULT> {

    /**
     * Static, so one handler is shared by every instance and every subclass; setErrorHandler
     * replaces it globally.
     */
    private static ErrorHandler errorHandler;

    @Override
    public void onRequestFailure(RxThrowable retrofitThrowable) {
        onRequestFail(retrofitThrowable);
        // Cancellation still reaches onRequestFail but produces no stack trace and no toast.
        if (!(retrofitThrowable instanceof CanceledException)) {
            retrofitThrowable.printStackTrace();
            String msg = retrofitThrowable.message;
            if (!TextUtils.isEmpty(msg)) {
                UIToast.toast(msg);
            } else {
                // Falls back to the Throwable's own message when the RxThrowable message field is
                // empty.
                UIToast.toast("spiceException:" + retrofitThrowable.getMessage());
            }
        }
        onRequestFinished();
    }

    @Override
    public void onRequestSuccess(@NonNull RESULT result) {
        if (result.isSuccess()) {
            onResponseCorrect(result);
        } else {
            onResponseError(result);
            // The toast shows after onResponseError whatever the subclass or the handler did, and
            // an empty message still toasts an empty string.
            UIToast.toast(result.getErrMsg());
        }
        onRequestFinished();
    }

    protected void onRequestFinished() {

    }

    protected void onRequestFail(RxThrowable e) {
    }

    protected abstract void onResponseCorrect(@NonNull RESULT response);

    protected void onResponseError(@NonNull RESULT response) {
        // Gives the shared handler the response and its retCode; a subclass that overrides this
        // without calling super skips the handler.
        if (errorHandler != null && errorHandler.handleError(response.retCode, response)) {
        }
    }


    public static void setErrorHandler(ErrorHandler errorHandler) {
        UiRequestBack.errorHandler = errorHandler;
    }


    public interface ErrorHandler {

        boolean handleError(int code, @NonNull DataResponse result);
    }
}
