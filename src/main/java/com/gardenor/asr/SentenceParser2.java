/*
 * Normalizes reference text for evaluation. Pattern replacements clean the text, a two-word text
 * whose words match ignoring case becomes one upper-case word, and marked alternative groups are
 * expanded into every full version, joined by a separator. countGroups decides whether expansion
 * runs, and expandAlternatives builds the versions from literal segments and per-group choice
 * lists.
 */
package com.gardenor.asr;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SentenceParser2 {
	private static final String TAG = "SentenceParser";

	public SentenceParser2() {
	}

	public static String normalize(String sentence) {
		Pattern p = Pattern.compile("");
		Matcher matcher = p.matcher(sentence);
		sentence = matcher.replaceAll("");

		sentence = Pattern.compile("").matcher(sentence).replaceAll(" ");

		// 两个相同的词时只返回一个
		String[] tmp = sentence.split(" ");
		// For example, "Hi hi" splits into ["Hi", "hi"] and returns "HI".
		if (tmp.length == 2 && tmp[0].equalsIgnoreCase(tmp[1])) {
			return tmp[0].toUpperCase();
		}

		// countGroups returns -1 when the markers do not pair up, so expansion runs only for one
		// or more balanced groups.
		if (countGroups(sentence) > 0) {
			sentence = expandAlternatives(sentence);
		}
		matcher = Pattern.compile("").matcher(sentence);
		sentence = matcher.replaceAll(" ");

		return sentence;
	}


	//扩展可选的答案
	private static String expandAlternatives(String sentence) {
		StringBuilder sb = new StringBuilder();
		ArrayList<StringBuilder> versions = new ArrayList<StringBuilder>();
		ArrayList<String> patterns = new ArrayList<String>();
		ArrayList<String> placeholders = new ArrayList<String>();
		HashMap<String, ArrayList<String>> alternatives = new HashMap<String, ArrayList<String>>();

		String head, body, tail;
		String[] choices;
		int p1, p2;

		// Each pass saves the text before a group as a literal segment, keeps the group body only
		// when it splits into exactly two non-empty parts (a placeholder and its choices), and
		// continues after the closing marker.
		while ((p1 = sentence.indexOf("")) != -1) {
			head = sentence.substring(0, p1);
			patterns.add(head);

			p2 = sentence.indexOf("");
			body = sentence.substring(p1 + 1, p2);

			if (body.contains("")) {
				choices = body.split("");

				if (choices.length == 2 && choices[0].length() > 0
						&& choices[1].length() > 0) {
					placeholders.add(choices[0]);
					ArrayList<String> tmplist = new ArrayList<String>(
							Arrays.asList(choices[1].split("")));

					alternatives.put(choices[0], tmplist); // 存放每一个选项
				}
			}

			// skip the processed part
			sentence = sentence.substring(p2 + 1);
		}

		// the tail pattern
		if (sentence.length() > 0)
			patterns.add(sentence);

		int acount;
		ArrayList<StringBuilder> dstVersions;
		ArrayList<String> alternativesVector;
		// Builds the product of all choices: with segments [A, B] and one group with choices [x,
		// y], versions becomes ["A"], then ["Ax", "Ay"], then ["AxB", "AyB"].
		for (int i = 0; i < patterns.size(); ++i) {
			if (i == 0) {
				StringBuilder sb2 = new StringBuilder();
				sb2.append(patterns.get(i));
				versions.add(sb2);
			} else { // 添加到当前每一项
				for (StringBuilder sbx : versions) {
					sbx.append(patterns.get(i));
				}
			}

			if (i < placeholders.size()) {
				alternativesVector = alternatives.get(placeholders.get(i));
				acount = alternativesVector.size();

				dstVersions = new ArrayList<StringBuilder>(versions);
				versions.clear();

				// Choices form the outer loop, so prior versions v1 and v2 with choices x and y
				// give v1x, v2x, v1y, v2y.
				for (int j = 0; j < acount; ++j) {
					for (StringBuilder sbx : dstVersions) {
						StringBuilder sbJ = new StringBuilder(sbx);
						sbJ.append(alternativesVector.get(j));
						versions.add(sbJ);
					}
				}
			}
		}

		// All versions are joined into one string with the separator between them.
		for (int i = 0; i < versions.size(); ++i) {
			if (i != 0) {
				sb.append("");
			}
			sb.append(versions.get(i));
		}

		return sb.toString();
	}

	//统计成对的分组数, 不匹配时返回 -1
	private static int countGroups(String sentence) {
		// Counts opening markers that each have a later closing marker; it stops at the first
		// opening marker without one, so the counts differ and -1 is returned.
		int p1 = -1, p2 = -1;
		int count4Start = 0;
		int count4End = 0;
		while ((p1 = sentence.indexOf("")) != -1) {
			++count4Start;
			p2 = sentence.indexOf("");
			if (p2 > p1) {
				++count4End;
				sentence = sentence.substring(p2 + 1);
			} else
				break;
		}

		if (count4Start != count4End)
			return -1;
		else
			return count4Start;
	}

	private static void logInfo(String msg) {
		Log.i(TAG, msg);
	}
}
