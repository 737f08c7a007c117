package com.gardenor.dasheng.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    @Test
    public void theSavedServerCountsOnlyInADebuggableApp() {
        Application app = RuntimeEnvironment.getApplication();
        String thisMachine = "http://127.0.0.1:9/Api";
        app.getSharedPreferences("server_url", Context.MODE_PRIVATE).edit()
                .putString("server_url", thisMachine).commit();

        ServerConfig.initServerUrl(app);
        assertEquals(ServerConfig.API_URL, ServerConfig.serverUrl);
        assertEquals(ServerConfig.API_URL, ServerConfig.baseUrl);

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ServerConfig.initServerUrl(app);
        assertEquals(thisMachine, ServerConfig.serverUrl);
        assertEquals(thisMachine, ServerConfig.BASE_URL);
        assertEquals(thisMachine, ServerConfig.baseUrl);
        assertEquals(thisMachine, ServerConfig.serverUrlV2);
    }
}
