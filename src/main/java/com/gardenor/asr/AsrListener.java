/*
 * Single-method callback that receives a recognition result as an AsrResult.
 */
package com.gardenor.asr;

public interface AsrListener {
	void onResult(final AsrResult result);
}
