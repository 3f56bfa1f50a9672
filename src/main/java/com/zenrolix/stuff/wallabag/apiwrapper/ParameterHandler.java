/*
 * Supplies the client credentials, login and current tokens, and receives a TokenResponse whenever
 * tokens change.
 */
package com.zenrolix.stuff.wallabag.apiwrapper;

import com.zenrolix.stuff.wallabag.apiwrapper.models.TokenResponse;

public interface ParameterHandler {
    String getClientID();
    String getClientSecret();
    String getUsername();
    String getPassword();
    String getAccessToken();
    String getRefreshToken();
    boolean tokensUpdated(TokenResponse response);
}
