/*
 * Stand-in for the share SDK's service factory under its short name "a" (the SDK is not served by any
 * registry): a(descriptor) is getUMSocialService.
 */
package com.umeng.socialize.controller;

public class a_2 {

    public static UMSocialService a(String descriptor) {
        return UMServiceFactory.getUMSocialService(descriptor);
    }
}
