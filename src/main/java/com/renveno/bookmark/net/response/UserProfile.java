/*
 * Three strings, userName, nickName and userSignature, each null unless set.
 */
package com.renveno.bookmark.net.response;

public class UserProfile {

    public String userName;
    public String nickName;
    public String userSignature;
}
