/*
 * Adds to GrammarBean a type tag naming the item kind: word (0), explanation (1) or example
 * sentence (2).
 */
package com.gardenor.dasheng.bean;

public class NewCEGrammerBean extends GrammarBean {
	/** 单词**/
	public static final int TYPE_WORD = 0;
	/** 语法以及课程说明**/
	public static final int TYPE_EXPLANATION = TYPE_WORD + 1;
	/** 原音例句**/
	public static final int TYPE_FOR_EXAMPLE = TYPE_EXPLANATION + 1;

	public int type = 0;

}
