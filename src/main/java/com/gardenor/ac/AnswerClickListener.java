package com.gardenor.ac;

import android.view.View;

/** The ringing screen's answer button. */
class AnswerClickListener implements View.OnClickListener {

    private final IncomingCallActivity mScreen;

    AnswerClickListener(IncomingCallActivity screen) {
        mScreen = screen;
    }

    @Override
    public void onClick(View v) {
        mScreen.answerClicked();
    }
}
