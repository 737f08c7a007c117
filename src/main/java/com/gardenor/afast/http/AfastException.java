/*
 * Checked exception that can carry an integer status code alongside the usual message and cause.
 * Constructors that take no statusCode leave it at -1, so -1 means no code was supplied.
 * setStatusCode can still set one later, and getStatusMsg returns the ordinary exception message.
 */
package com.gardenor.afast.http;

/**
 * 自己封装的异常类
 */
public class AfastException extends Exception {
	private static final long serialVersionUID = 475022994858770424L;// 标识号
	
	/**状态码*/
	private int statusCode = -1;

	public AfastException(){
		super();
	}
	
	public AfastException(int statusCode){
		super();
		this.statusCode = statusCode;
	}
	
	public AfastException(Exception e){
		super(e);
	}
	
	public AfastException(String message){
		super(message);
	}
	
	public AfastException(String message, int statusCode){
		super(message);
		this.statusCode = statusCode;
	}
	
	public AfastException(String message, Exception e){
		super(message, e);
	}
	
	public AfastException(String message, Exception e, int statusCode){
		super(message, e);
		this.statusCode = statusCode;
	}
	
	public AfastException(String message, Throwable cause){
		super(message, cause);
	}
	
	public AfastException(Throwable cause){
		super(cause);
	}
	
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**返回错误描述**/
	public String getStatusMsg(){
		// Returns whatever getMessage gives, so for the cause-only constructors it is the cause's
		// toString, as Throwable sets it, and for the no-argument or status-code-only constructors
		// it is null.
		return super.getMessage();
	}
}
