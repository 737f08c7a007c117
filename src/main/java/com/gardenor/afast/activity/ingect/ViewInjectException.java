/*
 * Exception type for view injection errors; it extends AfastException, and each of its four
 * constructors passes its message and cause straight to the matching superclass constructor.
 */
package com.gardenor.afast.activity.ingect;

import com.gardenor.afast.http.AfastException;

public class ViewInjectException extends AfastException {

	public ViewInjectException() {
	        super();
	    }

	    public ViewInjectException(String detailMessage) {
	        super(detailMessage);
	    }

	    public ViewInjectException(String detailMessage, Throwable throwable) {
	        super(detailMessage, throwable);
	    }

	    public ViewInjectException(Throwable throwable) {
	        super(throwable);
	    }

}
