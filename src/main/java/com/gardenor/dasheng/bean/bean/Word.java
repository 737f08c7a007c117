/*
 * Serializable holder for one vocabulary entry; WordListBean fills each field from the JSON key of
 * the same name.
 */
package com.gardenor.dasheng.bean.bean;

import java.io.Serializable;

/**
 * 词汇数据
 * 
 */
public class Word implements Serializable {

	private static final long serialVersionUID = 4117251956057845067L;

	public String id, eContent, cContent, pron, eSentence, cSentence, mp3Url,
			preId, property;
}
