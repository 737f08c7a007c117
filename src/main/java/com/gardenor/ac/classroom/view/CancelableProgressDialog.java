/*
 * Progress dialog that remembers a cancel, so code can later poll isCancelled to learn whether the
 * dialog was cancelled.
 */
package com.gardenor.ac.classroom.view;

import android.app.ProgressDialog;
import android.content.Context;

class CancelableProgressDialog extends ProgressDialog {

    private boolean cancelled = false;

    public CancelableProgressDialog(Context context) {
        super(context);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        cancelled = true;
        super.cancel();
    }
}
