/*
 * Plain record of a uid, userName, cookie, salt key and value, and an isUserRegister flag.
 */
package com.renveno.bookmark.net.response;

public class User {

    public int uid;
    public String userName;
    public String cookie;
    public String saltKey;
    public String saltValue;
    public boolean isUserRegister;
}
