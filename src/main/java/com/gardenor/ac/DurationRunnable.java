package com.gardenor.ac;

/** Shows the call's duration, again and again while the call screen is in front. */
class DurationRunnable implements Runnable {

    private final CallScreenActivity mScreen;

    DurationRunnable(CallScreenActivity screen) {
        mScreen = screen;
    }

    @Override
    public void run() {
        mScreen.updateCallDuration();
        mScreen.startRefreshDuration();
    }
}
