package com.gardenor.asr;

/**
 * ASR测评 - 内部结果码
 */

class EngineCodes {

    static final int statusError = -1;           // 失败
    static final int statusOk = 0;               // 成功

    static final int modeDefault = 3;            // 默认的评测模式
    static final int modeOne = 1;                // 评测模式
    static final int modeTwo = 2;                // 评测模式
    static final int modeThree = 3;              // 评测模式

    static final int levelOne = 1;               // 评测等级
    static final int levelTwo = 2;               // 评测等级
    static final int levelThree = 3;             // 评测等级
}
