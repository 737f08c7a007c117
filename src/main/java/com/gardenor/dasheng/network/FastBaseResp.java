/*
 * Maps the integer code field through fastjson, plus a nested holder for a remindMsg string.
 */
package com.gardenor.dasheng.network;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 基础返回结构体
 */
@Deprecated
public class FastBaseResp {

    /**
     * 返回编码
     */
    @JSONField(name = "code")
    public int code;

    /**
     * 公共返回字段里面的数据
     */
    public static class BaseRes {
        @JSONField(name = "remindMsg")
        public String remindMsg;
    }
}
