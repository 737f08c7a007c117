/*
 * Shows a full-screen, dimmed exit confirmation with a star image and reports the user's choice.
 * The constructor sets up the whole window and view tree, so showStars can be called right after
 * construction. The confirm and cancel buttons dismiss the dialog and then pass CHOICE_CONFIRM or
 * CHOICE_CANCEL to the ExitListener. The back key dismisses the dialog without telling the
 * listener, and taps outside it do nothing.
 */
package com.gardenor.ac.classroom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gardenor.dasheng.R;

/**
 * 星星课堂星星退出的弹窗
 */
public class YouthExitDialog extends Dialog implements View.OnClickListener {

    /**
     * These are the codes delivered to ExitListener.onChoice.
     */
    public static final int CHOICE_CANCEL = 0;
    public static final int CHOICE_CONFIRM = 1;

    /**
     * Indexed by star count minus one, so the five entries cover one to five stars.
     */
    private static final int[] STAR_IMAGES =
            {
                    R.drawable.youth_billing_star_one,
                    R.drawable.youth_billing_star_two,
                    R.drawable.youth_billing_star_three,
                    R.drawable.youth_billing_star_four,
                    R.drawable.youth_billing_star_five
            };
    private Activity activity;
    private ImageView starImage;
    private ExitListener listener;

    public YouthExitDialog(Activity context, ExitListener listener) {
        super(context, R.style.youth_exit_dialog);
        this.listener = listener;
        this.activity = context;
        // This must come before setContentView below, because Android rejects window feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // The window fills the screen, and the 0.7 dim amount darkens whatever lies behind it.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0.7f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(attributes);
        setContentView(R.layout.youth_exit_dlg_layout);

        starImage = (ImageView) findViewById(R.id.iv_star_num);
        // The background gets a listener whose case in onClick does nothing, so taps on it neither
        // close the dialog nor report a choice.
        findViewById(R.id.xingxing_exit_bg).setOnClickListener(this);
        findViewById(R.id.tv_xingxing_exit_cancle).setOnClickListener(this);
        findViewById(R.id.tv_xingxing_exit_confirm).setOnClickListener(this);

        // The back key reaches this through setCancelable(true); it only dismisses, and onChoice
        // is not called.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });
    }

    public interface ExitListener {
        void onChoice(int code);
    }

    /**
     * Zero or a negative count shows one star. A count past the array length falls back to index
     * 0, so 3 shows index 2 but 7 shows the one-star image. If the star view was not found,
     * nothing happens.
     */
    public void showStars(int starNum){
        if (starImage == null) {
            return;
        }
        if(starNum <= 0){
            starNum = 1;
        }
        int start = STAR_IMAGES.length > starNum - 1 ? starNum -1 : 0;
        starImage.setImageResource(STAR_IMAGES[start]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.tv_xingxing_exit_confirm:
                // Dismisses before notifying, so the dialog is already closed when the listener
                // runs.
                dismiss();
                if (listener != null) {
                    listener.onChoice(CHOICE_CONFIRM);
                }
                break;
            case R.id.tv_xingxing_exit_cancle:
                dismiss();
                if (listener != null) {
                    listener.onChoice(CHOICE_CANCEL);
                }
                break;
            case R.id.xingxing_exit_bg:
                break;
        }
    }
}
