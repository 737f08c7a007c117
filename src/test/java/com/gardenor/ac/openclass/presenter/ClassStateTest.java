package com.gardenor.ac.openclass.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardenor.dasheng.socket.JoinClassResponseBean;

import org.junit.Test;

public class ClassStateTest {

    /** The open-class chat refuses text while either flag is set (OpenClassMsgView.doSendMsg). */
    @Test
    public void roomSettingAndUserRightBlockTheChatByTheirOwnBits() {
        ClassState state = new ClassState();
        state.setFlagOne(JoinClassResponseBean.COMMON_SETTING_FORBID_SENDTXT | 0x01);
        state.setFlagTwo(0x10);
        assertTrue(state.isFlagOne());
        assertFalse(state.isFlagTwo());

        state.setFlagOne(0x01);
        state.setFlagTwo(JoinClassResponseBean.USERRIGHT_FORBID_SENDTXT);
        assertFalse(state.isFlagOne());
        assertTrue(state.isFlagTwo());
    }

    @Test
    public void resetForgetsTheSdkModeButKeepsTheChatFlags() {
        ClassState state = new ClassState();
        state.setMode((byte) 12);
        state.setTeacherIn(true);
        state.setFlagOne(JoinClassResponseBean.COMMON_SETTING_FORBID_SENDTXT);
        state.reset();
        assertEquals(-1, state.getMode());
        assertFalse(state.isTeacherIn());
        assertTrue(state.isFlagOne());
    }
}
