/*
 * Wraps a ProgressDialog so callers can poll whether it was cancelled: cancel() sets a flag, then
 * runs the usual dismissal.
 */
package com.artifex.mupdf;

import android.app.ProgressDialog;
import android.content.Context;

class ProgressDialogXAC extends ProgressDialog {
    private boolean mCancelled = false;

    public ProgressDialogXAC(Context context) {
        super(context);
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public void cancel() {
        mCancelled = true;
        super.cancel();
    }
}
