/*
 * Shows a borderless dialog with a QR code for a string, the app icon stamped in the code's
 * centre, a caption and a close button. A caller passes the data through setQrData before the
 * dialog is shown. onCreateView inflates the layout, restores the two strings from saved state if
 * they are empty, and posts a task that runs once the views have been measured. That task moves
 * the decorative images, then generateQrCode builds the bitmap on a background thread and posts it
 * back to the icon view. The finished bitmap is kept in qrBitmap so onDismiss can recycle it.
 */
package com.gardenor.dasheng.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.EncodeHintType;
import com.gardenor.afast.zxing.ZXingUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class QRcodeDialog extends DialogFragment {

    RelativeLayout contentLayout;

    ImageView earthView;
    ImageView grassView;
    ImageView cancelView;
    ImageView iconView;
    TextView textView;

    String qrContent;
    String caption;

    Bitmap qrBitmap;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The bundle is read only when qrContent is still empty, so data given through setQrData
        // on a recreated fragment wins over the saved copy.
        if (savedInstanceState != null && TextUtils.isEmpty(qrContent)) {
            qrContent = savedInstanceState.getString("qrContent");
            caption = savedInstanceState.getString("caption");
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_qrcode, container);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        earthView = (ImageView) rootView.findViewById(R.id.iv_earth);
        grassView = (ImageView) rootView.findViewById(R.id.iv_grass);
        cancelView = (ImageView) rootView.findViewById(R.id.iv_cancle);
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        textView = (TextView) rootView.findViewById(R.id.tv_text);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Views are measured only after layout, so sizes are read in a posted task
        earthView.post(new Runnable() {

            @Override
            public void run() {
                adjustLayout();
                generateQrCode();
            }
        });

        return rootView;
    }

    /**
     * Needs measured sizes, so it runs only from the posted task. The grass bottom lands 55dp
     * below the content height, e.g. content 400px, 55dp = 110px at density 2 and grass 60px gives
     * topMargin 450. The earth image is centred on the content layout's right edge.
     */
    private void adjustLayout() {
        int contentHeight = contentLayout.getMeasuredHeight();
        int grassHeight = grassView.getMeasuredHeight();
        int earthWidth = earthView.getMeasuredWidth();
        ((RelativeLayout.LayoutParams) grassView.getLayoutParams()).topMargin = contentHeight + DensityUtil.dip2px(55.0F) - grassHeight;
        ((RelativeLayout.LayoutParams) earthView.getLayoutParams()).leftMargin = contentLayout.getRight() - earthWidth / 2;
    }

    /**
     * An empty qrData is ignored and both old values stay; text is not checked here, but
     * generateQrCode draws nothing if it is empty. The code is generated once from the posted
     * layout task, so this must be called before the dialog is laid out.
     */
    public void setQrData(String qrData, String text) {
        if (TextUtils.isEmpty(qrData)) {
            return;
        }
        caption = text;
        qrContent = qrData;
    }

    /**
     * Returns without drawing when either string is empty, which also leaves the caption unset.
     * The thread reads the icon view's measured size, so this must run after layout; the caption
     * is set on the calling thread straight after the thread starts, without waiting for the
     * bitmap.
     */
    private void generateQrCode() {
        if (TextUtils.isEmpty(qrContent) || TextUtils.isEmpty(caption)) {
            return;
        }
        new Thread() {

            @Override
            public void run() {
                Map<EncodeHintType, Object> hintMap = new HashMap<EncodeHintType, Object>();
                // A zero margin drops the quiet zone around the code, so the modules fill the
                // whole icon view.
                hintMap.put(EncodeHintType.MARGIN, 0);
                final Bitmap bitmap = ZXingUtil.createBitmap(qrContent,
                        iconView.getMeasuredWidth(),
                        iconView.getMeasuredHeight(), hintMap);
                Bitmap originIcon = BitmapFactory.decodeResource(iconView.getResources(), R.drawable.icon);
                Bitmap iconBitmap = ZXingUtil.createRoundConerImageWithBorder(originIcon, 80, 20);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // The code and the icon are drawn onto a new bitmap of the same size, so the
                // bitmap from ZXingUtil is not drawn into.
                final Bitmap finalBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

                // The app icon takes a sixth of the code's width and sits in its centre
                float ratio = (float) iconBitmap.getWidth() / iconBitmap.getHeight();
                int width = bitmap.getWidth() / 6;
                // Example: a 600px code gives an icon 100px wide; a 200x100 icon has ratio 2, so
                // height is 50, left is 300 - 50 = 250 and top is 300 - 25 = 275.
                int height = (int) (width / ratio);

                int left = finalBitmap.getWidth() / 2 - width / 2;
                int top = finalBitmap.getHeight() / 2 - height / 2;
                RectF dstRect = new RectF(left, top, left + width, top + height);
                Canvas canvas = new Canvas(finalBitmap);
                canvas.drawBitmap(bitmap, 0, 0, paint);
                canvas.drawBitmap(iconBitmap, null, dstRect, paint);

                // Posting to the icon view moves the result onto the UI thread, where views may be
                // touched and where onDismiss later reads qrBitmap.
                iconView.post(new Runnable() {

                    @Override
                    public void run() {
                        qrBitmap = finalBitmap;
                        iconView.setImageBitmap(finalBitmap);
                    }
                });
            }

        }.start();

        textView.setText(caption);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both strings are saved so a recreated dialog can generate the code again.
        outState.putString("qrContent", qrContent);
        outState.putString("caption", caption);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // After recycle the bitmap can no longer be drawn; clearing the field stops a second
        // dismiss from recycling it again.
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }
}
