/*
 * Shows a support DialogFragment through a new transaction from the activity's fragment manager,
 * with all four custom animations set to 0. The tag is used as the fragment tag and is also copied
 * into the fragment's arguments under FLAG, so the dialog's code can read it back.
 */
package com.gardenor.dasheng.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class DialogShowHelper {
    public static final String FLAG = "flag";

    public static void showDialog(FragmentActivity activity, DialogFragment df, String tag) {
        FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString(FLAG, tag);
        df.setArguments(bundle);
        t.setCustomAnimations(0, 0, 0, 0);
        df.show(t, tag);
    }

    public static void showDialogWithArgs(FragmentActivity activity, DialogFragment df, String tag, Bundle args) {
        FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
        // args must be non-null, and the caller's bundle is changed here rather than copied, so
        // FLAG overwrites any value already stored under that key.
        args.putString(FLAG, tag);
        df.setArguments(args);
        t.setCustomAnimations(0, 0, 0, 0);
        df.show(t, tag);
    }
}
