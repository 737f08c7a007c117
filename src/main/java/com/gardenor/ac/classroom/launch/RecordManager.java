/*
 * Samples audio link statistics on a private background thread and sends them over SocketManager2
 * at intervals. start posts four messages, and each one first reads RTT, up rate and down rate
 * into a shared array and logs them. Message A then sends a TextMessagePacket and reposts itself
 * after the socket timeout, while message B sends a RoomStatusRequest and reposts every 60
 * seconds. pause removes queued messages but keeps the thread; release also stops the thread, and
 * a later start builds a new one through ensureHandler.
 */
package com.gardenor.ac.classroom.launch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.b.a.a.blitz.BlitzSdkWrapper;
import com.gardenor.dasheng.socket.RoomStatusRequest;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.socket.TextMessagePacket;
import com.gardenor.dasheng.util.LogUtil;

public class RecordManager {
    private static final String TAG = "RecordManager";
    private Handler handler;

    /**
     * Written into the mode field of every packet sent. The handler thread reads it at send time,
     * so set it before start.
     */
    private byte sampleType = 8;

    public RecordManager() {
        setSampleType((byte) 8);
        ensureHandler();
    }

    public RecordManager(byte sampleType) {
        setSampleType(sampleType);
        ensureHandler();
    }

    public void setSampleType(byte sampleType) {
        this.sampleType = sampleType;
    }

    private HandlerThread thread = null;

    /**
     * Creates the thread and handler only when none exist, so repeated calls are harmless and a
     * start after release gets a fresh thread.
     */
    private void ensureHandler() {
        if (handler == null) {
            thread = new HandlerThread("record_update-thread");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // 取得 RTT、上行、下行数据
                    BlitzSdkWrapper.getInstance().getAudioStatistics(rttValues);

                    // After getAudioStatistics fills the array in place, index 0 holds the RTT,
                    // index 1 the up rate and index 2 the down rate.
                    int toUpRate = rttValues[1];
                    int toDownRate = rttValues[2];
                    int rttValue = rttValues[0];

                    LogUtil.log("shangke", "RTT：" + rttValue + ",up:" + toUpRate + ",down:" + toDownRate);

                    switch (msg.what) {
                        case MSG_UPDATE_A: {
                            // Removing queued A messages first means duplicate A posts collapse
                            // into a single pending A after each send.
                            removeMessages(MSG_UPDATE_A);
                            TextMessagePacket packet = new TextMessagePacket();
                            packet.mode = sampleType;
                            packet.setRoomState(rttValue);
                            packet.setStatus(toUpRate);
                            // The packet's room state field carries the RTT, status carries the up
                            // rate, and session id carries the down rate.
                            packet.setSessionId(toDownRate);
                            SocketManager2.getInstance().sendMessage(packet);
                            // Once release has nulled the field, a message already being handled
                            // does not repost itself.
                            if (handler != null) {
                                sendEmptyMessageDelayed(MSG_UPDATE_A,
                                        SocketManager2.getInstance().getTimeoutMs());
                            }
                            break;
                        }
                        case MSG_UPDATE_B: {
                            removeMessages(MSG_UPDATE_B);
                            RoomStatusRequest request = new RoomStatusRequest();
                            request.mode = sampleType;
                            request.setRoomState(rttValue);
                            request.setStatus(toUpRate);
                            request.param1 = toDownRate;
                            SocketManager2.getInstance().sendMessage(request);
                            if (handler != null) {
                                sendEmptyMessageDelayed(MSG_UPDATE_B, INTERVAL);
                            }
                            break;
                        }
                    }
                    super.handleMessage(msg);
                }
            };
        }
    }

    private static final long INTERVAL = 60000;
    /**
     * A scratch buffer that is written and read only on the handler thread.
     */
    private final int[] rttValues = new int[3];

    /**
     * The first A fires after the socket timeout and the others after 60 seconds. If start is
     * called twice, the duplicate A and B messages collapse when the first of each is handled.
     */
    public void start() {
        ensureHandler();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE_A, SocketManager2.getInstance().getTimeoutMs());
            handler.sendEmptyMessageDelayed(MSG_UPDATE_B, INTERVAL);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_D, INTERVAL);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_C, INTERVAL);
        }
    }

    private static final int MSG_UPDATE_A = 1001;
    private static final int MSG_UPDATE_B = 1002;
    private static final int MSG_UPDATE_C = 1003;
    private static final int MSG_UPDATE_D = 1004;

    /**
     * The thread keeps running, so start can resume without creating a new one.
     */
    public void pause() {
        if (handler != null) {
            handler.removeMessages(MSG_UPDATE_A);
            handler.removeMessages(MSG_UPDATE_B);
            handler.removeMessages(MSG_UPDATE_C);
            handler.removeMessages(MSG_UPDATE_D);
        }
    }

    public void release() {
        if (handler != null) {
            handler.removeMessages(MSG_UPDATE_A);
            handler.removeMessages(MSG_UPDATE_B);
            handler.removeMessages(MSG_UPDATE_C);
            handler.removeMessages(MSG_UPDATE_D);
            // quit discards any pending messages. Nulling the thread and handler makes
            // ensureHandler build new ones on the next start.
            thread.quit();
            thread = null;
            handler = null;
        }
    }

}
