package com.gardenor.dasheng.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.gardenor.dasheng.config.AppState;

/**
 * The device checks before class and uploads: network, storage, camera and microphone.
 */
public class NetworkMonitor {

    /** Told the state of a check; each caller overrides the one it asks for. */
    public abstract static class NetworkListener {
        /** The microphone may be used. */
        public void onStatusChanged(boolean enable) {
        }

        /** The microphone may be used. */
        public void onNetworkChanged(boolean connect) {
        }
    }

    private static boolean granted(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable() {
        return isConnected(AppState.application);
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isStorageAvailable() {
        return isExternalStorageAvailable();
    }

    public static boolean hasCameraPermission(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    public static boolean canUseCamera(Context context) {
        return hasCameraPermission(context);
    }

    /** The camera may be used. */
    public static boolean isEnabled(Context context) {
        return hasCameraPermission(context);
    }

    /** Tells the listener at once whether the microphone may be used. */
    public static void addListener(Context context, NetworkListener listener) {
        listener.onStatusChanged(granted(context, Manifest.permission.RECORD_AUDIO));
    }

    public static void registerNetworkListener(Context context, NetworkListener listener) {
        listener.onNetworkChanged(granted(context, Manifest.permission.RECORD_AUDIO));
    }
}
