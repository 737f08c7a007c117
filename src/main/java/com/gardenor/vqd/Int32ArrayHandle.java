/*
 * Wraps a raw native pointer to a 32-bit array. getCPtr turns a null handle into 0; the ownership
 * flag is not stored.
 */
package com.gardenor.vqd;

public class Int32ArrayHandle  {
	private transient long cPtr;

	protected Int32ArrayHandle(long cPtr, boolean cMemoryOwn) {
		this.cPtr = cPtr;
	}

	protected Int32ArrayHandle() {
		this.cPtr = 0;
	}

	protected static long getCPtr(Int32ArrayHandle obj) {
		return (obj == null) ? 0 : obj.cPtr;
	}
}
