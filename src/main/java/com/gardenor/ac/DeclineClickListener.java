package com.gardenor.ac;

import android.view.View;

/** The ringing screen's decline button. */
class DeclineClickListener implements View.OnClickListener {

    private final IncomingCallActivity mScreen;

    DeclineClickListener(IncomingCallActivity screen) {
        mScreen = screen;
    }

    @Override
    public void onClick(View v) {
        mScreen.declineClicked();
    }
}
