/*
 * Holds text content with two flags that start true; isBackSpace returns true for every instance.
 */
package com.gardenor.dasheng.bean;

/**
 * 表情包
 *
 */
public class Expression {
    public boolean isEmoji = true; // 是否需要转换emoji表情
    public boolean isSurrogate = true; // 是否是代理对
    public String content;

    public boolean isBackSpace() {
        return true;
    }
}
