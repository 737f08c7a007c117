/*
 * Turns a JSON speech-evaluation reply into a BackInfoBeanRep. When eof is 1, it reads the overall
 * score, the fluency sub-scores, one detail entry per character and the tip id. Any other eof
 * gives a result that holds only eof, with zero scores and null parts.
 */
package com.gardenor.dasheng.dao;

import com.gardenor.dasheng.bean.BackInfoBeanRep;
import com.gardenor.dasheng.bean.BackInfoDetailsBean;
import com.gardenor.dasheng.bean.BackInfoFluencyBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackInfoParser {
	public static BackInfoBeanRep parse(String response) throws JSONException {
		JSONObject jsonObject = new JSONObject(response);
		int eof = jsonObject.getInt("eof");

		BackInfoBeanRep bib = null;

		// eof为1时解析评测结果
		if (1 == eof) {
			// The keys result, fluency, details and info are all required. A missing key or a
			// non-integer value makes the get calls throw JSONException, so no partial bean is
			// ever returned.
			JSONObject res = jsonObject.getJSONObject("result");
			int overall = res.getInt("overall");
			 JSONObject fluency = res.getJSONObject("fluency");{
				int overall_f = fluency.getInt("overall");
				int pause = fluency.getInt("pause");
				int speed = fluency.getInt("speed");
				BackInfoFluencyBean fluencyBean = new BackInfoFluencyBean(overall_f, pause, speed);
				 JSONArray details = res.getJSONArray("details");{
					List<String[]> wordsList = new ArrayList<String[]>(details.length());
					ArrayList<BackInfoDetailsBean> details2 = new ArrayList<BackInfoDetailsBean>();
					for(int i=0;i<details.length();i++){
						String charTmp = details.getJSONObject(i).getString("char");
						int score = details.getJSONObject(i).getInt("score");
						int dur = details.getJSONObject(i).getInt("dur");
						int fluencyTmp = details.getJSONObject(i).getInt("fluency");
						details2.add(new BackInfoDetailsBean(charTmp, score, dur, fluencyTmp));
						/* 单词及其得分 */
						String[] words = new String[2];
						words[0] = charTmp;
						words[1] = String.valueOf(score);
						wordsList.add(words);
					}
					int tipId = res.getJSONObject("info").getInt("tipId");
					bib = new BackInfoBeanRep(eof, overall, tipId, fluencyBean, details2);
					bib.words = wordsList;
				}
			}
		} else {
			bib = new BackInfoBeanRep(eof, 0,0,null,null);
		}
		return bib;
	}
}
