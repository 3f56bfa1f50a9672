/*
 * Builds OkHttp requests that carry an optional Basic Authorization header. The constructor and
 * the setter encode the credentials once, and each builder or request made afterward picks up the
 * value current at that moment.
 */
package com.renveno.bookmark.network;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class RequestCreator {

    private String basicHttpAuthCredentials;

    public RequestCreator(String httpAuthUsername, String httpAuthPassword) {
        setBasicHttpAuthCredentials(httpAuthUsername, httpAuthPassword);
    }

    public void setBasicHttpAuthCredentials(String username, String password) {
        // The header is dropped only when both username and password are null or empty; if just
        // one side is empty, Basic credentials are still encoded.
        if ((username == null || username.isEmpty()) && (password == null || password.isEmpty())) {
            basicHttpAuthCredentials = null;
        } else {
            basicHttpAuthCredentials = Credentials.basic(username, password);
        }
    }

    public Request.Builder getRequestBuilder() {
        Request.Builder builder = new Request.Builder();
        if (basicHttpAuthCredentials != null) {
            builder.header("Authorization", basicHttpAuthCredentials);
        }
        return builder;
    }

    public Request getRequest(HttpUrl url) {
        Request.Builder requestBuilder = getRequestBuilder();
        return requestBuilder.url(url).build();
    }

}
