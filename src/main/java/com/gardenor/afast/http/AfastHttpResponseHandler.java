/*
 * Converts text HTTP responses into typed objects: parseResponse maps JSON onto the class given at
 * construction, parseError maps it onto ResponseError, and isError scans the raw text for error
 * markers. Subclasses implement the typed onSuccess and onError. The raw-text onSuccess is final
 * and empty, so this class never calls the typed callbacks itself. Failures are logged before the
 * superclass handles them.
 */
package com.gardenor.afast.http;

import com.loopj.android.http.TextHttpResponseHandler;
import com.gardenor.afast.http.expand.BeanUtils;
import com.gardenor.afast.log.Logger;

import cz.msebera.android.httpclient.Header;

/**
 * description：Http处理类<br>
 */
public abstract class AfastHttpResponseHandler<JSON_TYPE> extends TextHttpResponseHandler {

    protected static final String TAG = AfastHttpResponseHandler.class.getSimpleName();
    /**
     * Target class for parseResponse, passed in because generic type arguments are erased at
     * runtime.
     */
    private Class<JSON_TYPE> type;

    public AfastHttpResponseHandler(Class<JSON_TYPE> type) {
        this.type = type;
    }

    public abstract void onError(int returnCode, Header[] headers, String responseString, ResponseError errorMsg);

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString, JSON_TYPE jsonObject);

    /**
     * 解析错误
     *
     * @param statusCode 状态
     * @param headers 头
     * @param responseString 返回字符
     * @param error exception
     */
    private void fireParseFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
    	// Logs the raw text and cause, then routes the parse problem into the string-based
    	// onFailure that also receives request failures.
    	Logger.d(TAG, "parse response thrown an problem:  " + responseString + "  exception: " + error.getMessage());
        this.onFailure(statusCode, headers, responseString, error);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
    	Logger.d(TAG, "onFailure: exception: " + error.getMessage() + " response: " + getResponseString(responseBytes, getCharset()));
        super.onFailure(statusCode, headers, responseBytes, error);
    }

    /**
     * 错误
     */
    public String getErrorMsg(String responseString) {
        return responseString;
    }


    /**
     * 错误解析
     *
     * @param responseString 返回字符串
     * @return
     */
    public ResponseError parseError(String responseString) {
        ResponseError error = null;
        try {
            error = BeanUtils.jsonToObject(responseString, ResponseError.class);
            if (error == null) {
                throw new AfastException("解析出的ResponseError对象为null");
            }
        } catch (Exception e) {
            // A parse exception or a null result is wrapped, printed and swallowed, so callers get
            // null rather than an exception.
            try {
                throw new AfastException(e);
            } catch (AfastException e1) {
                e1.printStackTrace();
            }
        }
        return error;
    }

    /**
     * 解析 json
     *
     * @param responseString 返回字符串
     * @return
     */
    public JSON_TYPE parseResponse(String responseString) {
        JSON_TYPE data = null;
        try {
            data = BeanUtils.jsonToObject(responseString, this.type);
            if (data == null) {
                throw new AfastException("解析出的" + type.getSimpleName() + "对象为null");
            }
        } catch (Exception e) {
            // Same swallowing as parseError: a bad or empty body yields null.
            try {
                throw new AfastException(e);
            } catch (AfastException e1) {
                e1.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 返回的信息是否带错
     *
     * @param input 返回字符串
     * @return
     */
    public boolean isError(String input) {
        // True only when both msgcde and rtnmsg appear and ASR-000000 does not. Input must be
        // non-null, since calling contains on null throws NullPointerException.
        return input.contains("msgcde") && input.contains("rtnmsg") && !input.contains("ASR-000000");
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
    }
}
