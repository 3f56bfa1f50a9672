/*
 * Groups three public strings, service, method and request, which the constructor sets and which
 * stay mutable afterwards; request is a plain String, so any payload must already be text.
 */
package com.renveno.bookmark.net.response;

public class BaseRequestBean {

    public BaseRequestBean(String service, String method, String request) {
        this.service = service;
        this.method = method;
        this.request = request;
    }

    public String service;

    public String method;

    public String request;
}
