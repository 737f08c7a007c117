/*
 * Wraps a raw native pointer to a 16-bit array. getCPtr turns a null handle into 0; the ownership
 * flag is not stored.
 */
package com.gardenor.vqd;

public class Int16ArrayHandle {
	private transient long cPtr;

	protected Int16ArrayHandle(long cPtr, boolean cMemoryOwn) {
		this.cPtr = cPtr;
	}

	protected Int16ArrayHandle() {
		this.cPtr = 0;
	}

	protected static long getCPtr(Int16ArrayHandle obj) {
		return (obj == null) ? 0 : obj.cPtr;
	}
}
