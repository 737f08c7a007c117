package com.gardenor.asr;

import com.gardenor.asr.util.AsrLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the overall score out of an evaluation result: from the "result" object of a cloud result
 * (module 2), or from the top of a VQD result (module 3). getBestScore gives the score of the last
 * result parsed, 0 when it had none.
 */
class ASRResultParser {
	private int bestScore;

	/**
	 * @return the result object as JSON text, or "" when content is not a JSON object.
	 */
	public String parse(int module, String content) {
		bestScore = 0;
		try {
			JSONObject root = new JSONObject(content);
			JSONObject result = module == 2 ? root.optJSONObject("result") : root;
			if (result == null) {
				return "";
			}
			bestScore = (int) Math.round(result.optDouble("overall", 0));
			return result.toString();
		} catch (JSONException e) {
			AsrLogger.exception(e, "parse result");
			return "";
		}
	}

	public int getBestScore() {
		return bestScore;
	}
}
