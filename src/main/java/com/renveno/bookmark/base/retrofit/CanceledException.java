/*
 * Represents a canceled request by passing null and 1006 to the RxThrowable constructor and then
 * overwriting the inherited message with a fixed text.
 */
package com.renveno.bookmark.base.retrofit;

import com.renveno.bookmark.base.net.RxThrowable;

public class CanceledException extends RxThrowable {

    public CanceledException() {
        super(null, 1006);
        this.message = "取消请求";
    }
}
