/*
 * Splits a marked-up sentence into items kept in three parallel lists: calc scans the characters,
 * passes '[' and '{' spans to fetchTipsItem and fetchWordsItem (which call each other for
 * nesting), and endItem closes an item at each space outside a span and at the end. Text after '#'
 * goes to tips inside brackets or to words inside braces; e.g. "I [GO#走] {i will#'ll}" gives texts
 * I, GO, "i will", tips null, 走, null and words null, null, 'll.
 */
package org.velmevan.asr;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析句子：
 *
 * 1,  "{"+"}"  单词连读： 整体表达一个单词的意思。'#' 后为连读后的单词。如   {i will#'ll}
 *
 * 2， "["+"]" 关键词：单词或短语。'#' 后为提示信息。如：[GO#走,去]
 */

public class SentenceParser {
	private StringBuilder txt = new StringBuilder(32);// 用于拷贝单词
	private StringBuilder tips = new StringBuilder(32);
	private StringBuilder words = new StringBuilder(64);

	/**
	 * endItem adds to all three together, so index i of each list is the same item; an absent tip
	 * or joined word is stored as null.
	 */
	private ArrayList<String> resTxt = new ArrayList<>();
	private ArrayList<String> resTips = new ArrayList<>();
	private ArrayList<String> resWords = new ArrayList<>();

	public void clear(){
		txt.setLength(0);
		tips.setLength(0);
		words.setLength(0);
		resTxt.clear();
		resTips.clear();
		resWords.clear();
	}

	/**
	 * 处理句子，解析出关键词，和单词连读
	 *
	 * @param rtxt 带标记的句子
	 */
	public void calc(String rtxt) {
		clear();

		char[] recitation = rtxt.toCharArray();
		int len = recitation.length;

		char c;
		int spos = 0;
		while (spos < len) {
			c = recitation[spos];

			switch (c) {
				case '[':
					spos = fetchTipsItem(recitation, spos);
					break;
				case '{':
					spos = fetchWordsItem(recitation, spos);
					break;
				case ']':
				case '}':
					break;
				// Spaces inside a span never reach here because the fetch methods consume the
				// whole span; text after a closing bracket joins the same item until the next
				// space.
				case ' ':
					endItem();
					break;
				default:
					txt.append(c);
			}

			spos++;
		}

		endItem();
	}


	/**
	 * 单词连读
	 *
	 * 形式： {i will}
	 *
	 * @param spos 左括号位置
	 * @return spos 右括号位置
	 */
	private int fetchWordsItem(char[] recitation, int spos) {
		int end = recitation.length;

		char c;
		StringBuilder sbuf = txt;// 用于拷贝单词
		while (++spos < end) {
			c = recitation[spos];

			switch (c) {
				case '#':
					sbuf = words;
					break;

				case '[':
					spos = fetchTipsItem(recitation, spos);
					break;

				case ']':
				case '{':
					break;

				case '}':
					end = 0;
					break;

				default:
					sbuf.append(c);
					break;
			}
		}

		// The loop leaves spos one past the closing '}' (or at the array length if none), so
		// stepping back lets the caller's own increment land on the next unread character.
		--spos;
		return spos;
	}


	/**
	 * 关键词 + 注释, format: [给 # 你们]
	 *
	 * @param spos [ 位置
	 * @return spos 指向 ]
	 */
	private int fetchTipsItem(char[] recitation, int spos) {
		int end = recitation.length;

		char c;
		StringBuilder sbuf = txt;// 用于拷贝单词
		while (++spos < end) {
			c = recitation[spos];

			switch (c) {
				case '#':
					sbuf = tips;
					break;

				case '[':
					break;

				case ']':
					end = 0;
					break;

				case '{':
					spos = fetchWordsItem(recitation, spos);
					break;

				case '}':
					break;

				default:
					sbuf.append(c);
			}
		}

		--spos;
		return spos;
	}


	private void endItem() {
		String word = null;
		String tip = null;
		String word1 = null;

		// Tips or joined words gathered with no item text, as in "[#x]", are dropped when the
		// buffers are reset below.
		if (txt.length() > 0) {
			word = txt.toString();
			tip = tips.length() > 0 ? tips.toString() : null;
			word1 = words.length() > 0 ? words.toString() : null;

			resTxt.add(word);
			resTips.add(tip);
			resWords.add(word1);
		}

		txt.setLength(0);
		tips.setLength(0);
		words.setLength(0);
	}

	public String[] getTxt() {
		return AsrUtil.arrayToSz(resTxt);
	}

	public String[] getTips() {
		return AsrUtil.arrayToSz(resTips);
	}

	public String[] getWords() {
		return AsrUtil.arrayToSz(resWords);
	}

	public void getAllKeyword(List<String> wordLst, List<String> tipLst, boolean trim) {
		for (int i = 0; i < resTxt.size(); i++) {
			String tip = resTips.get(i);
			if ((tip != null) && (tip.length() > 0)) {
				String word = resTxt.get(i);
				if (trim) {
					// Only the characters , . : ; ? ! and the double quote are removed; the tip is
					// kept unchanged.
					word = word.replaceAll("[,.:;?!\"]", "");
				}
				wordLst.add(word);
				tipLst.add(tip);
			}
		}
	}

}
