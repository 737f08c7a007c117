/*
 * Declares the JNI entry points of the native library vqd, which is loaded when this class is
 * first initialized. Native memory is passed around as long pointers. The methods allocate, read,
 * write and free int and short arrays, run a spoken English scoring session, and get and set the
 * fields of a native VqdResult. VqdHelper and VqdResult wrap these calls, so callers pass handle
 * objects instead of pointers.
 */
package com.gardenor.vqd;

public class VQDJNI {
	static {
		try {
			System.loadLibrary("vqd");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


/**
 * Allocation returns the array's address as a long, and VqdHelper treats 0 as failure.
 */
public final static native long new_Int32Array(int nelements);
public final static native void delete_Int32Array(long arrayPtr);
public final static native int Int32Array_getitem(long arrayPtr, int index);
public final static native void Int32Array_setitem(long arrayPtr, int index, int value);
public final static native long new_Int16Array(int nelements);
public final static native void delete_Int16Array(long arrayPtr);
public final static native short Int16Array_getitem(long arrayPtr, int index);
public final static native void Int16Array_setitem(long arrayPtr, int index, short value);
public final static native int spoken_english_score_init(int firstOption, int secondOption);
public final static native int spoken_english_score_start();
public final static native int spoken_english_score_caculate_stream(long streamPtr, int len);
public final static native int spoken_english_score_stop(long streamPtr, int len);
/**
 * Takes both the native pointer and its Java owner object, the same as the VqdResult field
 * accessors below.
 */
public final static native int spoken_english_score_get_results(long resultPtr, VqdResult result);
public final static native long new_VqdResult();
public final static native void delete_VqdResult(long resultPtr);
public final static native void VqdResult_vqd_score_set(long resultPtr, VqdResult result, float value);
public final static native float VqdResult_vqd_score_get(long resultPtr, VqdResult result);
public final static native void VqdResult_pd_score_set(long resultPtr, VqdResult result, float value);
public final static native float VqdResult_pd_score_get(long resultPtr, VqdResult result);
public final static native void VqdResult_frame_number_set(long resultPtr, VqdResult result, int value);
public final static native int VqdResult_frame_number_get(long resultPtr, VqdResult result);
public final static native void spoken_english_score_destory();
}
