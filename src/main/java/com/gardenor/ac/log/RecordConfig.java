package com.gardenor.ac.log;

import com.gardenor.dasheng.util.LogUtil;

/**
 * The class log's voice entries: the student's own voice and the others' voice were heard.
 */
public class RecordConfig {

	public static void logMyVoice() {
		LogUtil.log("RecordConfig", "my voice");
	}

	public static void logRemoteVoice() {
		LogUtil.log("RecordConfig", "remote voice");
	}
}
