/*
 * Holds two shared constants, a redirect address and a numeric application id.
 */
package org.cocos2dx.sdk_utils;

public class Contants {
    public static final String redirectUri = "http://www.vendor.example/";
    public static final Long appId = 0L;
}
