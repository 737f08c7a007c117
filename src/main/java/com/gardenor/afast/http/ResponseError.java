package com.gardenor.afast.http;

/**
 * The error body of a failed call: {"msgcde": code, "rtnmsg": message}.
 */
public class ResponseError {
	public String msgcde;

	public String rtnmsg;
}
