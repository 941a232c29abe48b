/*
 * Stand-in for the Xiaomi account sign-in SDK (not served): the pending answer of a sign-in call.
 * getResult blocks, so callers run it off the UI thread.
 */
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public interface XiaomiOAuthFuture<V> {

    V getResult() throws IOException, OperationCanceledException, XMAuthericationException;
}
