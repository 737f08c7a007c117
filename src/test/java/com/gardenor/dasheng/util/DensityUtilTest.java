package com.gardenor.dasheng.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.gardenor.dasheng.config.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DensityUtilTest {

    @Test
    public void aDayHas48HalfHourSlotsFromOne() {
        assertEquals("00:00", DensityUtil.slotToTime("1"));
        assertEquals("09:30", DensityUtil.slotToTime("20"));
        assertEquals("23:30", DensityUtil.slotToTime("48"));
        assertEquals("", DensityUtil.slotToTime("0"));
        assertEquals("1", DensityUtil.toTimeId("00:29"));
        assertEquals("20", DensityUtil.toTimeId("9:30"));
        assertEquals("48", DensityUtil.toTimeId("23:59:59"));
        assertEquals("", DensityUtil.toTimeId("24:00"));
        for (int slot = 1; slot <= 48; slot++) {
            assertEquals(String.valueOf(slot), DensityUtil.toTimeId(DensityUtil.slotToTime(String.valueOf(slot))));
        }
    }

    @Test
    public void aPageUrlIsSignedOverTheUserTheDeviceAndItsOwnQuery() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("talk_token", "tok").commit();
        ServerConfig.serverUrl = "http://127.0.0.1:9/Api";
        AppState.userId = "42";
        AppState.appVersion = "1.0";
        AppState.channel = "ch";
        AppState.deviceId = "dev";
        AppState.deviceModel = "p";
        AppState.registrationId = "reg";

        // MD5, in capitals, of "channel=ch&deviceId=dev&deviceType=p&lesson=5&phoneType=andr
        // &systemVer=35&talk_token=tok&userId=42&version=1.0" followed by "reg"
        assertEquals("http://127.0.0.1:9/Api/Course/chat?lesson=5&userId=42&talk_token=tok"
                + "&tsign=7ADDB546BDAFBFDFFF5757AB75996E68",
                DensityUtil.appendUrlParams(app, "/Course/chat?lesson=5"));
    }
}
