/*
 * Stand-in for the live video SDK's remote video view (the SDK, a native media engine, is not served
 * by any registry). It records which stream it is linked to; with no decoder here it shows none.
 */
package com.ycloud.live.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ycloud.live.YCConstant;

public class YCVideoView extends View {

    private YCConstant.ScaleMode scaleMode = YCConstant.ScaleMode.FillParent;
    private long userGroupId;
    private long streamId;

    public YCVideoView(Context context) {
        super(context);
    }

    public YCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleMode(YCConstant.ScaleMode mode) {
        scaleMode = mode;
    }

    public YCConstant.ScaleMode getScaleMode() {
        return scaleMode;
    }

    public void linkToVideo(long userGroupId, long streamId) {
        this.userGroupId = userGroupId;
        this.streamId = streamId;
    }

    public void unlinkFromVideo(long userGroupId, long streamId) {
        if (this.userGroupId == userGroupId && this.streamId == streamId) {
            this.userGroupId = 0;
            this.streamId = 0;
        }
    }

    public long getStreamId() {
        return streamId;
    }

    public void release() {
        userGroupId = 0;
        streamId = 0;
    }
}
