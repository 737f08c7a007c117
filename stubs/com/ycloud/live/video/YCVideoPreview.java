/*
 * Stand-in for the live video SDK's camera preview view (the SDK, a native media engine, is not
 * served by any registry). No camera runs here, so it shows nothing.
 */
package com.ycloud.live.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ycloud.live.YCConstant;

public class YCVideoPreview extends View {

    private YCConstant.ScaleMode scaleMode = YCConstant.ScaleMode.FillParent;

    public YCVideoPreview(Context context) {
        super(context);
    }

    public YCVideoPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleMode(YCConstant.ScaleMode mode) {
        scaleMode = mode;
    }

    public YCConstant.ScaleMode getScaleMode() {
        return scaleMode;
    }
}
