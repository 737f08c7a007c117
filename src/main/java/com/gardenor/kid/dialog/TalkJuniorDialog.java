package com.gardenor.kid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.afast.systembar.SystemBarHelper;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.app.MainApplication;

public class TalkJuniorDialog extends Dialog {
    private View mTitleView;
    private TextView mTvTitle;
    private TextView mTvMessage;
    private Button mButton1;
    private Button mButton2;
    private View mViewCb;
    private ImageView mIvCb;
    private TextView mTvCb;

    private View mDialogView;

    public TalkJuniorDialog(@NonNull Context context) {
        super(context, R.style.NormalDialog);
        init(context);
    }

    public TalkJuniorDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Runs from the constructor, before onCreate, so the view fields are already set when builder
     * calls follow straight after construction.
     */
    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.junior_dialog_layout, null);
        setContentView(mDialogView);

        mTitleView = mDialogView.findViewById(com.gardenor.afast.R.id.title_template);
        mTvTitle = (TextView) mDialogView.findViewById(com.gardenor.afast.R.id.alertTitle);
        mTvMessage = (TextView) mDialogView.findViewById(com.gardenor.afast.R.id.message);
        mButton1 = (Button) mDialogView.findViewById(R.id.button1);
        mButton2 = (Button) mDialogView.findViewById(R.id.button2);

        mViewCb = mDialogView.findViewById(R.id.ll_cb_remind);
        mIvCb = (ImageView) mViewCb.findViewById(R.id.cb_no_remind);
        mTvCb = (TextView) mViewCb.findViewById(R.id.tv_no_remind);
        // The ImageView's selected flag is the only storage for the checkbox. A tap anywhere in
        // the row flips it, and isCheckSelected reads it back.
        mViewCb.setOnClickListener(v -> mIvCb.setSelected(!mIvCb.isSelected()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics metrics = MainApplication.inst().getResources().getDisplayMetrics();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Using the shorter side keeps the width the same in portrait and landscape. On a
        // 1080x1920 screen, min is 1080, so the width is 600*1080/750 = 864 px. Multiplying before
        // dividing avoids losing precision to integer division.
        int min = metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
        params.width = 600 * min / 750;
        getWindow().setAttributes(params);
        SystemBarHelper.setDialogAdapt(getWindow());
    }

    /**
     * Both title setters also make the title block visible, so it shows once either one is called.
     */
    public TalkJuniorDialog withTitle(CharSequence title) {
        mTvTitle.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
        return this;
    }

    public TalkJuniorDialog withTitleColor(String color) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as
        // hex without a leading '#'.
        mTvTitle.setTextColor(Color.parseColor(color));
        mTitleView.setVisibility(View.VISIBLE);
        return this;
    }

    public TalkJuniorDialog withMessage(int msgId) {
        mTvMessage.setText(msgId);
        return this;
    }

    public TalkJuniorDialog withMessage(CharSequence message) {
        mTvMessage.setText(message);
        return this;
    }

    /**
     * The negative action goes on button2 and the positive action on button1. Each setter reveals
     * its button and replaces any listener set on it earlier.
     */
    public TalkJuniorDialog setNegativeButton(CharSequence text, View.OnClickListener clickListener) {
        mButton2.setVisibility(View.VISIBLE);
        mButton2.setText(text);
        mButton2.setOnClickListener(clickListener);
        return this;
    }

    public TalkJuniorDialog setPositiveButton(CharSequence text, View.OnClickListener clickListener) {
        mButton1.setVisibility(View.VISIBLE);
        mButton1.setText(text);
        mButton1.setOnClickListener(clickListener);
        return this;
    }

    public TalkJuniorDialog setRemindCheck(String text) {
        mViewCb.setVisibility(View.VISIBLE);
        mTvCb.setText(text);
        return this;
    }

    public boolean isCheckSelected() {
        return mIvCb.isSelected();
    }
}
