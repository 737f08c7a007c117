package com.gardenor.userevent;

/**
 * Settings of the event collection.
 */
public class Constant {
	/** Debug output of the collection (DataCollect.setDebugMode). */
	public static boolean isDebug;

	/**
	 * Where FileUploader posts the event log files. The collection server's address is not in the
	 * code; this default sits on the app's API host and a setting (or a test) points it elsewhere.
	 */
	public static String uploadUrl = "http://api.service.example/userevent/upload";
}
