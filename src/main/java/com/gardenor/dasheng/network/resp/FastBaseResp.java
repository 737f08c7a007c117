package com.gardenor.dasheng.network.resp;

/**
 * Response wrapper: code and message give the outcome, res holds the payload.
 */
public class FastBaseResp<T> {
    public int code;
    public String message;
    public T res;

    /**
     * 是否成功：code 为 1 或 10000，且 res 不为空
     */
    public boolean isSuccessful() {
        // Code 1 and code 10000 both count as success, but only with a non-null payload.
        return (code == 1 || code == 10000) && res != null;
    }
}
