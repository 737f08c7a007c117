package com.lorlator.mobile.audio.mictest;

import com.lorlator.mobile.mediasdk.OnMediaServiceBoundListener;

/** Starts the microphone test once the engine of a MicTest is bound. */
class MicTestMediaListener implements OnMediaServiceBoundListener {
    private final MicTest mTest;

    MicTestMediaListener(MicTest test) {
        mTest = test;
    }

    @Override
    public void onMediaServiceBound() {
        mTest.started = true;
        mTest.MicTesting();
    }
}
