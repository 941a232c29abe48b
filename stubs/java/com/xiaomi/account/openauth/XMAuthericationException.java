/*
 * Stand-in for the Xiaomi account sign-in SDK (not served): thrown when a token is not one that
 * the sign-in issued.
 */
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {

    public XMAuthericationException(String message) {
        super(message);
    }
}
