/*
 * Stand-in for the Xiaomi account sign-in SDK (not served), a plain sign-in: the account is the
 * device's account of type "com.xiaomi" in AccountManager (its name the nick, its user data
 * "unionId" and "miliaoIcon_120"). Tokens it issues are kept here, and callOpenApi answers only
 * for those.
 */
package com.xiaomi.account.openauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OperationCanceledException;
import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class XiaomiOAuthorize {

    private static final String ACCOUNT_TYPE = "com.xiaomi";
    private static final Map<String, Account> issuedTokens = new ConcurrentHashMap<String, Account>();

    /**
     * The app id is dropped, as are the arguments of the setters below; the SDK keeps them for its
     * sign-in request.
     */
    public XiaomiOAuthorize setAppId(long appId) {
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        return this;
    }

    public XiaomiOAuthorize setNoMiui(boolean noMiui) {
        return this;
    }

    public XiaomiOAuthorize setSkipConfirm(boolean skipConfirm) {
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(final Context context) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>() {
            @Override
            public XiaomiOAuthResults getResult() throws OperationCanceledException {
                // The token is a random UUID made here, not one from Xiaomi's account server.
                String token = UUID.randomUUID().toString();
                issuedTokens.put(token, deviceAccount(context));
                return new XiaomiOAuthResults(token, UUID.randomUUID().toString(), "HmacSHA1", null);
            }
        };
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(final Context context) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>() {
            @Override
            public XiaomiOAuthResults getResult() throws OperationCanceledException {
                deviceAccount(context);
                return new XiaomiOAuthResults(null, null, null, UUID.randomUUID().toString());
            }
        };
    }

    public XiaomiOAuthFuture<String> callOpenApi(final Context context, long appId, final String path,
            final String accessToken, String macKey, String macAlgorithm) {
        return new XiaomiOAuthFuture<String>() {
            @Override
            public String getResult() throws XMAuthericationException {
                // Only a token issued by startGetAccessToken in this process passes; the mac key
                // and algorithm are not checked, unlike the SDK's signed request.
                Account account = accessToken == null ? null : issuedTokens.get(accessToken);
                if (account == null) {
                    throw new XMAuthericationException("unknown access token");
                }
                JsonObject answer = new JsonObject();
                if (!"/user/profile".equals(path)) {
                    answer.addProperty("result", "error");
                    answer.addProperty("code", "404");
                    answer.addProperty("description", "no such api: " + path);
                    return answer.toString();
                }
                AccountManager accountManager = AccountManager.get(context);
                JsonObject data = new JsonObject();
                data.addProperty("unionId", accountManager.getUserData(account, "unionId"));
                data.addProperty("miliaoNick", account.name);
                data.addProperty("miliaoIcon_120", accountManager.getUserData(account, "miliaoIcon_120"));
                answer.addProperty("result", "ok");
                answer.add("data", data);
                return answer.toString();
            }
        };
    }

    private static Account deviceAccount(Context context) throws OperationCanceledException {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            throw new OperationCanceledException("no Xiaomi account on this device");
        }
        return accounts[0];
    }
}
