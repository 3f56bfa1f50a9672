/*
 * Stand-in for the Tencent MTA analytics SDK (com.tencent.stat): the account that
 * StatService.reportAccount would report; nothing is reported.
 */
package com.tencent.stat;

public class StatAccount {

    public StatAccount(String account) {
    }
}
