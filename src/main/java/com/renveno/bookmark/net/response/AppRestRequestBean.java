/*
 * Builds a BaseRequestBean whose service is fixed by this constructor, so callers supply only
 * method and request.
 */
package com.renveno.bookmark.net.response;

public class AppRestRequestBean extends BaseRequestBean {

    public AppRestRequestBean(String method, String request) {
        super("com.renveno.srv.apprest", method, request);
    }
}
