/*
 * Shows at most one update prompt per activity, tracked in a static map keyed by the activity's
 * hashCode. An entry is removed when its dialog reports dismissal, and isUpdateDialogShowing
 * consults the same map.
 */
package com.gardenor.dasheng.util;

import android.app.Activity;
import android.text.TextUtils;

import com.gardenor.dasheng.core.app.MainApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class UpdateDialogHelper {
	private static HashMap<Integer, ConfirmDialog> dialogs = new LinkedHashMap<Integer, ConfirmDialog>();
	
	/**
	 * The dialog appears only for a non-null activity with no server error and a non-empty message
	 * and URL. In every case hasServerError is returned unchanged, so callers can chain the check.
	 */
	public static boolean showUpdateDialog(final Activity ctx, boolean hasServerError, 
			String updateMsg, final String updateUrl) {
		if (ctx == null) {
			return hasServerError;
		}
		if (hasServerError) {
			return hasServerError;
		}
		if (TextUtils.isEmpty(updateMsg) || TextUtils.isEmpty(updateUrl)) {
			return hasServerError;
		}
		
		// A dialog already recorded for this activity is dismissed before the new one replaces it
		// in the map.
		ConfirmDialog dialog = dialogs.get(ctx.hashCode());
		if (dialog != null) {
			dialog.dismiss();
		}
		
		dialog = new ConfirmDialog(ctx);
		dialogs.put(ctx.hashCode(), dialog);
		
		dialog.setListener(new ConfirmDialog.DialogListener() {
			//点击立即升级
			@Override
			public void onConfirm() {
				super.onConfirm();
				MainApplication.inst().startUpdate(updateUrl);
				// Both buttons finish the activity, and only confirm first hands updateUrl to
				// MainApplication.startUpdate.
				ctx.finish();
			}
			
			//点击取消
			@Override
			public void onCancel() {
				super.onCancel();
				ctx.finish();
			}
			
			//对话框销毁监听器
			@Override
			public void onDismiss() {
				super.onDismiss();
				dialogs.remove(ctx.hashCode());
			}
		});
		
		dialog.show(updateMsg, "立即升级", "取消");
		return hasServerError;
	}
	
	public static boolean isUpdateDialogShowing(Activity ctx) {
		if (ctx == null) {
			return false;
		}
		
		ConfirmDialog dialog = dialogs.get(ctx.hashCode());
		return dialog != null && dialog.isShowing();
	}
}
