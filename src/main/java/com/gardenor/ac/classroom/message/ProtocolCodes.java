/*
 * Groups integer codes into nested interfaces: StateCodes from 20001 to 20021, EventCodes numbered
 * from 10001, and ControlCodes from 30001 to 30004. Interface fields are implicitly public static
 * final, so these are compile-time constants that callers inline and can use as switch case
 * labels.
 */
package com.gardenor.ac.classroom.message;

public interface ProtocolCodes {

    interface StateCodes {
        int STATE_1 = 20001;
        int STATE_2 = 20002;
        int STATE_3 = 20003;
        int STATE_4 = 20004;
        int STATE_5 = 20005;
        int STATE_6 = 20006;
        int STATE_7 = 20007;
        int STATE_8 = 20008;
        int STATE_9 = 20009;
        int STATE_10 = 20010;
        int STATE_11 = 20011;
        int STATE_12 = 20012;
        int STATE_13 = 20013;
        int STATE_14 = 20014;
        int STATE_15 = 20015;
        int STATE_16 = 20016;
        int STATE_17 = 20017;
        int STATE_18 = 20018;
        int STATE_19 = 20019;
        int STATE_20 = 20020;
        int STATE_21 = 20021;
    }

    interface EventCodes {
        int EVENT_1 = 10001;
        int EVENT_2 = 10002;
        int EVENT_3 = 10003;
        int EVENT_4 = 10004;
        int EVENT_5 = 10005;
        int EVENT_6 = 10006;
        int EVENT_7 = 10007;
        int EVENT_8 = 1008;
        int EVENT_9 = 10009;
        int EVENT_10 = 10010;
    }

    interface ControlCodes {
        int CODE_1 = 30001;
        int CODE_2 = 30002;
        int CODE_3 = 30003;
        int CODE_4 = 30004;
    }
}
