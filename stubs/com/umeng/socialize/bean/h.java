/*
 * Stand-in for the share SDK's share entity under its short name "h" (the SDK is not served by any
 * registry); the listeners receive it where they name SocializeEntity too.
 */
package com.umeng.socialize.bean;

public class h extends SocializeEntity {

    public h(String descriptor) {
        super(descriptor);
    }
}
