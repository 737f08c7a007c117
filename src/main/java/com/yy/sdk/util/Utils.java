package com.yy.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.lbs.CImLinkdInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the sdk. Network types: 1 Wi-Fi, 2 2G, 3 3G (and faster), 0 none or unknown. An IPv4
 * address as an int holds its first octet in the low byte (as IpInfo.getIpString reads it).
 */
public final class Utils {
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;

    private Utils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkStatUtils.isNetworkAvailable(context);
    }

    public static int getMyNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            default:
                return NET_3G;
        }
    }

    /** The network type as the media engine takes it: "," and the type, or "" when unknown. */
    public static String getNetworkType(Context context) {
        int type = getMyNetworkType(context);
        return type == NET_NONE ? "" : "," + type;
    }

    /** The type in a string from getNetworkType; 0 for anything else. */
    public static int translateNetType(String networkType) {
        if (networkType == null || !networkType.startsWith(",")) {
            return NET_NONE;
        }
        try {
            return Integer.parseInt(networkType.substring(1));
        } catch (NumberFormatException e) {
            return NET_NONE;
        }
    }

    /** True when the phone has no call ringing or going on. */
    public static boolean isSysPhoneIdle(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm == null || tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            return true;
        }
    }

    /** The language of the messages sent: 1 Chinese, 0 any other. */
    public static short getCurLanguageType() {
        return (short) ("zh".equals(Locale.getDefault().getLanguage()) ? 1 : 0);
    }

    /** Server timestamps are in seconds; local times in milliseconds. */
    public static long severTs2LocalTs(int serverTs) {
        return (serverTs & 0xFFFFFFFFL) * 1000L;
    }

    public static byte[] getIPArray(int ip) {
        return new byte[] {(byte) ip, (byte) (ip >>> 8), (byte) (ip >>> 16), (byte) (ip >>> 24)};
    }

    /** "a.b.c.d" as an int; 0 when it is not an IPv4 address. */
    public static int ipToInt(String ip) {
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        int v = 0;
        try {
            for (int i = 3; i >= 0; i--) {
                v = (v << 8) | (Integer.parseInt(parts[i]) & 0xFF);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return v;
    }

    /** The linkd addresses of an lbs answer as IpInfo entries with their tcp ports. */
    public static List<IpInfo> convertIp(List<CImLinkdInfo> linkds) {
        ArrayList<IpInfo> ips = new ArrayList<IpInfo>();
        if (linkds == null) {
            return ips;
        }
        for (CImLinkdInfo linkd : linkds) {
            IpInfo info = new IpInfo();
            info.setIP(ipToInt(new String(linkd.m_strIp)));
            info.getTcpPorts().addAll(linkd.m_vecPort);
            ips.add(info);
        }
        return ips;
    }

    /** The bytes from the position to the limit; the position is not moved. */
    public static byte[] toBytes(ByteBuffer buffer) {
        byte[] data = new byte[buffer.remaining()];
        buffer.duplicate().get(data);
        return data;
    }
}
