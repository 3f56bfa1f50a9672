/*
 * Holds a client ID and secret in public mutable fields; the no-arg constructor leaves both null
 * until assigned.
 */
package com.renveno.bookmark.network;

public class ClientCredentials {

    public String clientID;
    public String clientSecret;

    public ClientCredentials() {

    }

    @Override
    public String toString() {
        return "ClientCredentials {"
                + "clientID='" + clientID + '\''
                + ", clientSecret='" + clientSecret + '\''
                + '}';
    }
}
