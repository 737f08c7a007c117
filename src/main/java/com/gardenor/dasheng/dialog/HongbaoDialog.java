/*
 * Full-screen promotional dialog with a background image and two text buttons whose clicks go to
 * listeners supplied at construction. The constructor sizes the window to the display, sets the
 * content and wires the views. After that, showAppInfo can fill in the image and both button texts
 * from an AppInfoBean. A button click never dismisses the dialog itself; that is left to the
 * listeners.
 */
package com.gardenor.dasheng.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.systembar.SystemBarHelper;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.AppInfoBean;

public class HongbaoDialog extends Dialog implements View.OnClickListener {
    private TextView noButton;
    private TextView okButton;
    private ImageView backgroundImage;

    private View.OnClickListener okListener;
    private View.OnClickListener noListener;

    public HongbaoDialog(@NonNull Context context, View.OnClickListener okListener, View.OnClickListener noListener) {
        super(context, R.style.share_dialog);
        // This must come before setContentView, since Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        this.okListener = okListener;
        this.noListener = noListener;

        //设置全屏
        Window window = getWindow();
        Resources resources = context.getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window takes the full display size in pixels, e.g. 1080 by 1920 on such a screen.
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.heightPixels;
        window.setAttributes(layoutParams);
        setContentView(R.layout.dialog_hongbao);

        SystemBarHelper.setDialogAdapt(getWindow());
        initViews();
    }

    private void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.hongbao_bg);
        noButton = (TextView) findViewById(R.id.tv_hongbao_no);
        okButton = (TextView) findViewById(R.id.tv_hongbao_ok);
        okButton.setTextColor(Color.parseColor("#ff7d00"));
        noButton.setTextColor(Color.parseColor("#888888"));

        // A flat colour fills the background until showAppInfo loads the real image.
        backgroundImage.setImageResource(R.color.color_E3E3E3);

        okButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hongbao_no:
                // Either listener may be null, in which case that button does nothing.
                if (noListener != null) {
                    noListener.onClick(v);
                }
                break;
            case R.id.tv_hongbao_ok:
                if (okListener != null) {
                    okListener.onClick(v);
                }
                break;
        }
    }

    public void showAppInfo(AppInfoBean appInfoBean) {
        // A null bean leaves the image and both texts as they are.
        if (appInfoBean != null) {
            // ImageLoader fetches the image asynchronously, so the placeholder colour shows until
            // it arrives.
            ImageLoader.getInstance().displayImage(appInfoBean.updateImg, backgroundImage);
            okButton.setText(appInfoBean.upgradeText);
            noButton.setText(appInfoBean.cancelText);
        }
    }
}
