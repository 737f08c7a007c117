/*
 * A checked exception for malformed wire data. It either wraps a BufferUnderflowException, in
 * which case the error type stays ERROR_DATA, or it carries a caller-chosen error type for lengths
 * or counts over the limits.
 */
package com.yy.sdk.proto;

import java.nio.BufferUnderflowException;

public class InvalidProtocolData extends Exception {

    private static final long serialVersionUID = 1L;
    private int mErrorType = ERROR_DATA;

    public static final int MAX_PROTO_STR_LEN = 0x040000;
    public static final int MAX_PROTO_ELEMENT_COUNT = 0x200;
    public static final int ERROR_DATA = 0;
    public static final int ERROR_LEN = 1;

    public InvalidProtocolData(BufferUnderflowException e) {
        super("Protocol data format is not correct");
        mException = e;
    }

    public InvalidProtocolData(int errorType) {
        super("Length or size in protocol data exceeds limit");
        mErrorType = errorType;
    }

    private BufferUnderflowException mException;
}
