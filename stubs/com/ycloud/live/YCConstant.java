/*
 * Stand-in for the live video SDK's constants (the SDK, a native media engine, is not served by any
 * registry).
 */
package com.ycloud.live;

public class YCConstant {

    public enum ScaleMode {
        FillParent, AspectFit, ClipToBounds
    }
}
