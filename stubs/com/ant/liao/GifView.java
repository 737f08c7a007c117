/*
 * Stand-in for the GIF view library (not served by any registry): an ImageView that plays a GIF given
 * as bytes or as a resource, decoded with android.graphics.Movie and drawn frame by frame, scaled to
 * the view; data that is no GIF is shown as a still image.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends ImageView {

    private Movie movie;
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGifImage(byte[] data) {
        movie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
        if (!playable(movie)) {
            movie = null;
            setImageBitmap(data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length));
        } else {
            setImageDrawable(null);
        }
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    public void setGifImage(int resId) {
        byte[] data = null;
        try {
            InputStream in = getResources().openRawResource(resId);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                data = bytes.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            data = null;
        }
        movie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
        if (!playable(movie)) {
            movie = null;
            setImageResource(resId);
        } else {
            setImageDrawable(null);
        }
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    private static boolean playable(Movie movie) {
        return movie != null && movie.width() > 0 && movie.height() > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(movie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min((float) width / movie.width(), (float) height / movie.height());
        int save = canvas.save();
        canvas.translate(getPaddingLeft() + (width - movie.width() * scale) / 2f,
                getPaddingTop() + (height - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restoreToCount(save);
        if (duration > 0) {
            postInvalidateOnAnimation();
        }
    }
}
