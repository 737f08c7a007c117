package com.gardenor.ac;

/** Shows the call's sound (and video) figures each second, for debugging. */
class CallStatRunnable implements Runnable {

    private final CallScreenActivity mScreen;

    CallStatRunnable(CallScreenActivity screen) {
        mScreen = screen;
    }

    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        mScreen.mCall.getAudioController().getAudioStatusInfo(sb);
        if (mScreen.mCall.getCallType() == com.yy.sdk.call.data.CallType.AUDIO_VIDEO) {
            mScreen.mCall.getVideoController().getVideoStatusInfo(sb);
        }
        mScreen.mDebugView.setText(sb);
        mScreen.mUIHandler.postDelayed(this, 1000);
    }
}
