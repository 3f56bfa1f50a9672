package com.renveno.bookmark.base.net;

import android.text.TextUtils;

/**
 * A failed request as the fail callbacks receive it: the cause (network, HTTP or parse error)
 * and a code (the HTTP status, or -1 when there is none).
 */
public class RxThrowable extends Exception {

    public String message;

    public int code;

    public RxThrowable(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    /**
     * The message to show: the one set on this throwable, else the cause's.
     */
    public String getCurrMessage() {
        return TextUtils.isEmpty(message) ? getMessage() : message;
    }
}
