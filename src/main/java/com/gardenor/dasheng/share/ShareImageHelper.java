package com.gardenor.dasheng.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The picture posted with a share, from the app's drawables.
 */
class ShareImageHelper {

    /** The drawable resId as a bitmap, or null when it is not a bitmap image. */
    static Bitmap getShareImage(int resId, Context context) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
