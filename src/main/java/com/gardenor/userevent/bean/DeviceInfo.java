/*
 * Reads device identity, IP, network type and screen size once into a single shared instance that
 * BaseBean copies from. The first call to instance builds it with the given context. Later calls
 * return the same object and ignore their context, so the values stay as they were at that first
 * call.
 */
package com.gardenor.userevent.bean;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.userevent.EventHelper;

/**
 * <p>   获取设备的一些基本信息,如：IP,UUID,系统版本号,网络环境,分辨率等</p>
 */
public class DeviceInfo {
    private static final String TAG = "DeviceInfo.class";

    public String uuid;

    public String ip;

    public String mods;

    public String os;

    public String network;

    public String fbl;

    private Context mContext;

    private static DeviceInfo Instance;

    public static DeviceInfo instance(Context context) {
        // The whole check runs under the class lock, so only one instance is built even when
        // threads race.
        synchronized (DeviceInfo.class) {
            if (Instance == null) {
                synchronized (DeviceInfo.class) {
                    if (Instance == null) {
                        Instance = new DeviceInfo(context);
                    }
                }
            }
        }
        return Instance;
    }

    private DeviceInfo(Context context) {
        super();
        // Only reached on the first call, because the constructor runs only while no instance
        // exists.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Keeps the application context instead of the caller's, so the singleton does not hold on
        // to an Activity.
        mContext = context.getApplicationContext();
        initParams();
    }

    private void initParams() {
        uuid = AppState.deviceId;
        ip = EventHelper.getIpAddress(mContext);
        mods = Build.BRAND + " " + Build.MODEL;
        os = "Android " + Build.VERSION.RELEASE;
        network = EventHelper.getNetworkType(mContext);
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Screen size as width*height in pixels, for example 1080*1920.
        fbl = dm.widthPixels + "*" + dm.heightPixels;
    }
}
