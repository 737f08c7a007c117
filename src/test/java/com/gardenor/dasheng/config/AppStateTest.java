package com.gardenor.dasheng.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppStateTest {

    @Test
    public void classroomKeysComeFromTheAppointmentAndTheUser() {
        AppState.classAppointId = " 8812345 ";
        AppState.userId = "1001";
        assertEquals(8812345L, AppState.buildSessionKey());
        assertEquals(1001L, AppState.buildSessionKeyHigh());
        AppState.classAppointId = "no-room";
        AppState.userId = null;
        assertEquals(0L, AppState.buildSessionKey());
        assertEquals(0L, AppState.buildSessionKeyHigh());

        AppState.userBuyState = "free";
        assertFalse(AppState.isBuyUser());
        AppState.userBuyState = "buy";
        assertTrue(AppState.isBuyUser());
    }
}
