/*
 * Holds one grammar entry: a type code matched against the three constants, plus title and content
 * text.
 */
package com.gardenor.dasheng.bean;

public class GrammarBean {
    public static final int TYPE_WORD = 0;
    public static final int TYPE_EXPLANATION = 1;
    public static final int TYPE_FOR_EXAMPLE = 2;

    public int type; // 当前语法类型 0, 单词；1,解释；2，实例
    public String title; // 当前语法
    public String content; // 语法内容
}
