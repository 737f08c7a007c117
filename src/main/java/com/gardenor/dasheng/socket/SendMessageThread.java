package com.gardenor.dasheng.socket;

public class SendMessageThread extends Thread {

    private byte[] data = null;
    private static final String TAG = "SendMsgThread";

    /**
     * Stores the given array itself, not a copy.
     */
    public SendMessageThread(byte[] data) {
        super();
        this.data = data;
    }

    @Override
    public void run() {
    }
}
