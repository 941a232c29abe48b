/*
 * Stand-in for the Xiaomi store update SDK (not served): what the store's listing says of a newer
 * version.
 */
package com.xiaomi.market.sdk;

public class UpdateResponse {

    public String path;
    public String updateLog;
}
