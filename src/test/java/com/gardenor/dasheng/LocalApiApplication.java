package com.gardenor.dasheng;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.social.Data.UploadTask;
import com.gardenor.standin.ClassroomServer;
import com.gardenor.userevent.Constant;


/**
 * The manifest's MainApplication, started as a debug build whose saved API setting (the
 * "server_url" preference that ServerConfig reads in debug builds) names the API stand-in of
 * stubs/api on 127.0.0.1 (ApiStandIn), so no request leaves the machine; so does the event
 * collection address. The classroom socket's saved load-balance address names 127.0.0.1 (the
 * classroom stand-in of stubs/server), and its saved body key is the one the stand-in reads. The
 * stand-in is stubs/api/server.py alone unless the application is an ApiStandIn.Payer (a test that pays).
 */
public class LocalApiApplication extends MainApplication {

    public LocalApiApplication() {
        ApiStandIn.serve(this instanceof ApiStandIn.Payer);
    }

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        String thisMachine = ApiStandIn.url();
        getSharedPreferences("server_url", Context.MODE_PRIVATE).edit()
                .putString("server_url", thisMachine)
                .putString("classroom_key", ClassroomServer.key()).commit();
        // the classroom socket's load balancer: the classroom stand-in of stubs/server
        getSharedPreferences("server_loadbalance_ip", Context.MODE_PRIVATE).edit()
                .putString("server_loadbalance_ip", "127.0.0.1").commit();
        // the event collection server (the splash screen's DataCollect) and the file storage too
        Constant.uploadUrl = thisMachine + "/userevent/upload";
        UploadTask.uploadBaseUrl = thisMachine + "/Storage?name=";
        super.onCreate();
    }
}
