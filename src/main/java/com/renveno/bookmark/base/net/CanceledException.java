/*
 * RxThrowable for a cancelled request, with code 1006 and a fixed message.
 */
package com.renveno.bookmark.base.net;

public class CanceledException extends RxThrowable {

    public CanceledException() {
        super(null, 1006);
        message = "取消请求";
    }
}
