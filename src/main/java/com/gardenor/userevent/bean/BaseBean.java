/*
 * Collects device and app attributes into static fields once and renders them as one string of
 * key=value pairs joined by &, the common part of each event log. init copies values from the
 * DeviceInfo singleton and the EventHelper getters. getBaseBeanStr calls init on demand, so
 * callers can use it without calling init first.
 */
package com.gardenor.userevent.bean;

import android.content.Context;

import com.gardenor.userevent.EventHelper;

/**
 * <p>日志属性实体类,在各种日志bean中,其公共的属性参数</p>
 * EventLogBean,Navigation...等
 */
public class BaseBean {

    public static String uuid;
    public static String app;
    public static String version;
    public static String channel;
    public static String ip;
    public static String network;
    public static String mods;
    public static String os;
    public static String fbl;
    /**
     * Set only at the end of a completed init; while it is false, getBaseBeanStr tries init again
     * on each call.
     */
    static boolean isInited;

    public static void init(Context context) {
        // A null context leaves every field unset. getBaseBeanStr then writes those fields as the
        // text null, which is what StringBuilder appends for a null String.
        if (context == null || isInited) {
            return;
        }
        isInited = false;
        DeviceInfo instance = DeviceInfo.instance(context);
        // A missing uuid, ip or network becomes an empty string; mods, os and fbl are copied as
        // they are.
        uuid = (instance.uuid != null) ? instance.uuid : "";
        app = "adr51talk";
        version = EventHelper.getAppVersion();
        channel = EventHelper.getChannel();
        ip = (instance.ip != null) ? instance.ip : "";
        network = (instance.network != null) ? instance.network : "";
        mods = instance.mods;
        os = instance.os;
        fbl = instance.fbl;
        isInited = true;
    }

    private static StringBuilder sb;

    /**
     * @return String String格式的BaseBean
     */
    public static String getBaseBeanStr(Context context) {
        if (!isInited) {
            init(context);
        }
        if (sb == null) {
            sb = new StringBuilder();
        } else {
            // The one builder is reused and cleared on each call, giving for example
            // uuid=&app=adr51talk&...&fbl=1080*1920.
            sb.setLength(0);
        }
        sb.append("uuid=").append(uuid).append("&");
        sb.append("app=").append(app).append("&");
        sb.append("version=").append(version).append("&");
        sb.append("channel=").append(channel).append("&");
        sb.append("ip=").append(ip).append("&");
        sb.append("network=").append(network).append("&");
        sb.append("mods=").append(mods).append("&");
        sb.append("os=").append(os).append("&");
        sb.append("fbl=").append(fbl);
        // Copying the text out means later calls, which clear the shared builder, do not change
        // strings already returned.
        return new String(sb);
    }
}
