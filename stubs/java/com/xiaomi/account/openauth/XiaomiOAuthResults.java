/*
 * Stand-in for the Xiaomi account sign-in SDK (not served): an issued access token with its mac
 * key and algorithm, or an OAuth code. toString names only the fields it holds.
 */
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {

    private final String accessToken;
    private final String macKey;
    private final String macAlgorithm;
    private final String code;

    XiaomiOAuthResults(String accessToken, String macKey, String macAlgorithm, String code) {
        this.accessToken = accessToken;
        this.macKey = macKey;
        this.macAlgorithm = macAlgorithm;
        this.code = code;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMacKey() {
        return macKey;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }

    @Override
    public String toString() {
        if (code != null) {
            return "XiaomiOAuthResults{code=" + code + "}";
        }
        return "XiaomiOAuthResults{accessToken=" + accessToken + ", macKey=" + macKey
                + ", macAlgorithm=" + macAlgorithm + "}";
    }
}
