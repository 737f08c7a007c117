/*
 * Carries one recognition result as a string, filled only within the package or by subclasses.
 */
package com.gardenor.asr;

public class AsrResult {
	protected String value;

	public String getValue() {
		return value;
	}
}
