package com.gardenor.dasheng.share;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether a QQ that can take a share is on the device, so pages show the QQ entry only then.
 */
public class QQVersionChecker {

    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static boolean isQQVersionSupported(Context context) {
        return isInstalled(context, QQ_PACKAGE);
    }

    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
