package com.gardenor.common.utils;

import java.io.Closeable;

/**
 * Closing streams, sockets and sinks.
 */
public class IoUtil {
	/** Closes it if it is not null, and ignores a failure to close. */
	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception ignored) {
			// nothing more to do with it
		}
	}
}
