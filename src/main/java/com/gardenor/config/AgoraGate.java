package com.gardenor.config;

import android.text.TextUtils;

/**
 * Whether a class may use the Agora media SDK: the online AgoraConfig lists the class types that
 * may, as numbers separated by commas (a JSON array of numbers reads the same).
 */
public class AgoraGate {
	public static boolean isEnabled(int classType, String agoraConfig) {
		if (TextUtils.isEmpty(agoraConfig)) {
			return false;
		}
		for (String part : agoraConfig.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
			if (part.equals(String.valueOf(classType))) {
				return true;
			}
		}
		return false;
	}
}
