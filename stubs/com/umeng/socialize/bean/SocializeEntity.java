/*
 * Stand-in for the share SDK's share entity (the SDK is not served by any registry): the content
 * of one share, under the descriptor the service was made with.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
