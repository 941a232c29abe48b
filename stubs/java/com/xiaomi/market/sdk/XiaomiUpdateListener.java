/*
 * Stand-in for the Xiaomi store update SDK (not served): told once of each update check.
 */
package com.xiaomi.market.sdk;

public interface XiaomiUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
