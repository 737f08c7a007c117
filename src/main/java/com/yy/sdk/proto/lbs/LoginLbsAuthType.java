/*
 * Maps login authentication kinds to the integer codes sent on the wire. A lookup table built once
 * at class load decodes codes back to constants.
 */
package com.yy.sdk.proto.lbs;

import android.util.SparseArray;

/**
 * 接入服验证类型
 */
public enum LoginLbsAuthType {
    UNKNOWN(-1), // 未知
    YYUID_MAPPING(0), // mid直接当uid用
    OAUTH(1), // mid + oauth
    PASSWD(2), // mid + passwd
    COOKIE(3),
    NAME_MAPPING(4), // mid+passwd+homedomain
    PIN_CODE(5), // 用pin_code登陆
    PINCODE_RESET(7); // 重置密码
    
    private final int value;
    private LoginLbsAuthType(int value) {
        this.value = value;
    }
    public int intValue() 
    {
        return value;
    }

    /**
     * The static block fills this from values(), so every constant can be found by its code,
     * including UNKNOWN at -1.
     */
    private static final SparseArray<LoginLbsAuthType> intToTypeMap = new SparseArray<LoginLbsAuthType>();

    static {
        for (LoginLbsAuthType type : LoginLbsAuthType.values()) {
            intToTypeMap.put(type.value, type);
        }
    }
    
    /**
     * Returns the constant for a wire code, or throws IllegalArgumentException. Code 6 has no
     * constant, so fromInt(6) throws, as does any code outside -1..5 and 7.
     */
    public static LoginLbsAuthType fromInt(int i) {
        LoginLbsAuthType type = intToTypeMap.get(i);
        if (type == null)
            throw new IllegalArgumentException("unknown LoginResCode with value " + i);

        return type;
    }
}
