package com.gardenor.afast.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.gardenor.afast.application.AfastApplication;

import java.io.File;
import java.util.List;

/**
 * Intents to other apps: the dialer, the app market, and file Uris handed to a camera app.
 */
public class IntentUtils {
	/** The FileProvider's authority: the package name plus this suffix (declared in the manifest). */
	public static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

	/** Opens the dialer with the number filled in. */
	public static void telPhoneCall(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens this app's page in a market app; false when no market app is installed. */
	public static boolean toAndroidMarket(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/** A file:// Uri before Android N, a content:// Uri of the app's FileProvider from N on. */
	public static Uri getCompatFileUri(File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Context context = AfastApplication.getApplication();
			return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
		}
		return Uri.fromFile(file);
	}

	/** Lets every app that can handle the intent read and write the Uri. */
	public static void grantUriPermission(Context context, Intent intent, Uri uri) {
		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo info : apps) {
			context.grantUriPermission(info.activityInfo.packageName, uri,
					Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
	}
}
