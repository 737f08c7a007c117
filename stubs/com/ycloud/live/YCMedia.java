/*
 * Stand-in for the live video SDK's engine (the SDK, a native media engine, is not served by any
 * registry). No media server or camera can be reached here: a login is answered on the message
 * handlers with audio and video links down (state 0), and a camera start with onOpenCameraFailed.
 * Other requests are taken and do nothing.
 */
package com.ycloud.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ycloud.live.video.YCCameraStatusListener;
import com.ycsignal.outlet.IProtoMgr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YCMedia {

    private static final YCMedia INSTANCE = new YCMedia();

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private YCCameraStatusListener cameraStatusListener;
    private ChannelSession mChannelSession;

    public static YCMedia getInstance() {
        return INSTANCE;
    }

    public void init(Context context, IProtoMgr protoMgr, Object options) {
        mChannelSession = new ChannelSession();
    }

    public void addMsgHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeMsgHandler(Handler handler) {
        handlers.remove(handler);
    }

    public void setCameraStatusListener(YCCameraStatusListener listener) {
        cameraStatusListener = listener;
    }

    public boolean requestMethod(YCMediaRequest request) {
        if (request instanceof YCMediaRequest.YCLogin) {
            notifyHandlers(YCMessage.MSG_AUDIO_LINK_INFO, new YCMessage.AudioLinkInfo(0));
            notifyHandlers(YCMessage.MSG_VIDEO_LINK_INFO, new YCMessage.VideoLinkInfo(0));
            return false;
        }
        if (request instanceof YCMediaRequest.YCStartCamera) {
            if (cameraStatusListener != null) {
                cameraStatusListener.onOpenCameraFailed(YCCameraStatusListener.FailReason.NoCameraEngine,
                        "no camera engine here");
            }
            return false;
        }
        return request != null;
    }

    private void notifyHandlers(int what, Object payload) {
        for (Handler handler : handlers) {
            handler.sendMessage(Message.obtain(handler, what, payload));
        }
    }
}
