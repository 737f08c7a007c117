/*
 * Stand-in for the image crop library's entry point (not served by any registry). It starts
 * UCropActivity with the source, the destination and the crop settings; the result comes back to
 * onActivityResult with REQUEST_CROP, and getOutput / getError read it. The Options setters keep the
 * library's short names: k toolbar colour, l status bar colour, o toolbar widget colour,
 * d free-style crop, a compression quality.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";
    static final String EXTRA_COMPRESSION_FORMAT = "com.yalantis.ucrop.CompressionFormatName";
    static final String EXTRA_COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality";

    private final Intent cropIntent = new Intent();
    private final Bundle cropOptions = new Bundle();

    private UCrop(Uri source, Uri destination) {
        cropOptions.putParcelable(EXTRA_INPUT_URI, source);
        cropOptions.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        cropOptions.putFloat(EXTRA_ASPECT_RATIO_X, x);
        cropOptions.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        cropOptions.putInt(EXTRA_MAX_SIZE_X, width);
        cropOptions.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        cropOptions.putAll(options.getOptionBundle());
        return this;
    }

    public Intent getIntent(Context context) {
        cropIntent.setClass(context, UCropActivity.class);
        cropIntent.putExtras(cropOptions);
        return cropIntent;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(getIntent(context), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return result == null ? null : (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {

        private final Bundle optionBundle = new Bundle();

        public Bundle getOptionBundle() {
            return optionBundle;
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            optionBundle.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }

        /** Compression quality, 0 to 100. */
        public void a(int quality) {
            optionBundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        /** Free-style crop on or off. */
        public void d(boolean enabled) {
            optionBundle.putBoolean("com.yalantis.ucrop.FreeStyleCrop", enabled);
        }

        /** Toolbar colour. */
        public void k(int color) {
            optionBundle.putInt("com.yalantis.ucrop.ToolbarColor", color);
        }

        /** Status bar colour. */
        public void l(int color) {
            optionBundle.putInt("com.yalantis.ucrop.StatusBarColor", color);
        }

        /** Toolbar widget colour. */
        public void o(int color) {
            optionBundle.putInt("com.yalantis.ucrop.UcropToolbarWidgetColor", color);
        }
    }
}
