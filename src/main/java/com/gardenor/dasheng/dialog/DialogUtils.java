/*
 * Shows a DialogFragment in its own transaction with no transition animations. The flag is stored
 * both as the fragment tag and under the "flag" argument key that BaseDialogFragment reads back.
 */
package com.gardenor.dasheng.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class DialogUtils {

	/** Dialog标签 */
	private static final String FLAG_KEY = "flag";

	/** 显示Dialog */
	public static void showDialog(FragmentActivity activity, DialogFragment dialog, String flag) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// A fresh Bundle replaces any arguments already set on the dialog.
		Bundle bundle = new Bundle();
		bundle.putString(FLAG_KEY, flag);
		dialog.setArguments(bundle);

		transaction.setCustomAnimations(0,0,0,0);
		// Exceptions from show, such as committing after the activity saved its state, are printed
		// and the dialog is simply not shown.
		try {
			dialog.show(transaction, flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /** 显示Dialog */
    public static void showDialogWithBundle(FragmentActivity activity, DialogFragment dialog, String flag, Bundle bundle) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The flag is written into the caller's own bundle, which must not be null.
        bundle.putString(FLAG_KEY, flag);
        dialog.setArguments(bundle);
        transaction.setCustomAnimations(0,0,0,0);
        try {
            dialog.show(transaction, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
