/*
 * Static front end over VQDJNI. It turns Int16ArrayHandle, Int32ArrayHandle and VqdResult objects
 * into raw pointers and passes them, with the other arguments, to the native calls. The array
 * handles it creates are marked as not owning their memory, so native arrays stay allocated until
 * the matching delete method is called.
 */
package com.gardenor.vqd;

public class VqdHelper {
	public static Int32ArrayHandle newInt32Array(int nelements) {
		long arrayPtr = VQDJNI.new_Int32Array(nelements);
		// A pointer of 0 from the native allocator becomes null instead of a handle.
		return arrayPtr == 0 ? null : new Int32ArrayHandle(arrayPtr, false);
	}

	public static void deleteInt32Array(Int32ArrayHandle array) {
		// A null handle is passed on as pointer 0.
		VQDJNI.delete_Int32Array(Int32ArrayHandle.getCPtr(array));
	}

	public static int getInt32(Int32ArrayHandle array, int index) {
		return VQDJNI.Int32Array_getitem(Int32ArrayHandle.getCPtr(array), index);
	}

	public static void setInt32(Int32ArrayHandle array, int index, int value) {
		VQDJNI.Int32Array_setitem(Int32ArrayHandle.getCPtr(array), index, value);
	}

	public static Int16ArrayHandle newInt16Array(int nelements) {
		long arrayPtr = VQDJNI.new_Int16Array(nelements);
		return arrayPtr == 0 ? null : new Int16ArrayHandle(arrayPtr, false);
	}

	public static void deleteInt16Array(Int16ArrayHandle array) {
		VQDJNI.delete_Int16Array(Int16ArrayHandle.getCPtr(array));
	}

	public static short getInt16(Int16ArrayHandle array, int index) {
		return VQDJNI.Int16Array_getitem(Int16ArrayHandle.getCPtr(array), index);
	}

	public static void setInt16(Int16ArrayHandle array, int index, short value) {
		VQDJNI.Int16Array_setitem(Int16ArrayHandle.getCPtr(array), index, value);
	}

	public static int initSpokenEnglishScore(int firstOption, int secondOption) {
		return VQDJNI.spoken_english_score_init(firstOption, secondOption);
	}

	public static int startSpokenEnglishScore() {
		return VQDJNI.spoken_english_score_start();
	}

	/**
	 * Audio goes in as a 16-bit array handle, while the stop call takes a 32-bit array handle.
	 */
	public static int calculateStream(Int16ArrayHandle stream, int len) {
		return VQDJNI.spoken_english_score_caculate_stream(Int16ArrayHandle.getCPtr(stream), len);
	}

	public static int stopSpokenEnglishScore(Int32ArrayHandle stream, int len) {
		return VQDJNI.spoken_english_score_stop(Int32ArrayHandle.getCPtr(stream), len);
	}

	/**
	 * The same result object is passed twice, as its pointer and as the Java instance.
	 */
	public static int getResults(VqdResult result) {
		return VQDJNI.spoken_english_score_get_results(VqdResult.getCPtr(result), result);
	}

	public static void destroySpokenEnglishScore() {
		VQDJNI.spoken_english_score_destory();
	}
}
