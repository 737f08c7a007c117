/*
 * Stand-in for the push SDK's notification message (the SDK is not served by any registry).
 */
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTNotificationMessage implements Serializable {

    private final String title;
    private final String content;

    public GTNotificationMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
