/*
 * Maps the numeric login result codes to constants through a SparseArray built in a static block.
 * A further map turns five rejection codes into the error codes 21 to 25.
 */
package com.yy.sdk.proto;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public enum LoginResCode {
   
    SUCCESS(200),
    WRONG_PASSWORD(401),
    USER_NON_EXIST(404),
    PIN_WRONG(521),
    PIN_NOEXIST(524),
    INVALID_APPSECRET(526),
    INVALID_COOKIE(527),
    USER_AUTH_FAIL(528),
    APP_BLACKLIST(530),
    USER_BLACKLIST(531),
    UNKNOWN_ERROR(-1);
    
    private LoginResCode(int value) {
        this.value = value;
    }
    
    public int intValue() {
        return value;
    }
    
    private final int value;
    
    /**
     * An unlisted value maps to UNKNOWN_ERROR; for example, 500 gives UNKNOWN_ERROR.
     */
    public static LoginResCode fromInt(int i) {
        LoginResCode code = intToTypeMap.get(i);
        if (code == null)
             return UNKNOWN_ERROR;
        else
            return code;
    }
    private static final SparseArray<LoginResCode> intToTypeMap = new SparseArray<LoginResCode>();

    static {
        for (LoginResCode type : LoginResCode.values()) {
        	intToTypeMap.put(type.value, type);
        }
    }
   
   
    private static final Map<LoginResCode , Integer> resCodeToErrorCodeMap = new HashMap<LoginResCode , Integer>();

    static {
        resCodeToErrorCodeMap.put(INVALID_APPSECRET,  21);
        resCodeToErrorCodeMap.put(INVALID_COOKIE, 22);
        resCodeToErrorCodeMap.put(USER_AUTH_FAIL,  23);
        resCodeToErrorCodeMap.put(APP_BLACKLIST,  24);
        resCodeToErrorCodeMap.put(USER_BLACKLIST,  25);
    }

    /**
     * Only five constants have entries; for example, USER_AUTH_FAIL gives 23. Every other
     * constant, including SUCCESS, and also a null argument, gives -1.
     */
    public static int toErrorCode(LoginResCode code){
        Integer integer = resCodeToErrorCodeMap.get(code);
        if (integer == null) 
        	return UNKNOWN_ERROR.intValue();
        else 
        	return integer.intValue();
    }
   
}
