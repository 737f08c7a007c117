/*
 * A full-screen dimmed dialog that shows a star-count image with cancel and confirm buttons and
 * reports the choice through OnClickCallBack. The constructor builds the window and content, so
 * setNum works as soon as the dialog exists. Cancel reports 0 and confirm reports 1, the values of
 * EXIT_CANCLE and EXIT_CONFIRM. The dialog dismisses itself before calling back.
 */
package com.artifex.mupdf;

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

public class YouthExitDialog extends Dialog implements View.OnClickListener {
    public static final int EXIT_CANCLE = 0;
    public static final int EXIT_CONFIRM = 1;

    private OnClickCallBack mCallback;
    private Activity mActivity;
    private ImageView mIvStarNum;

    public YouthExitDialog( Activity context, OnClickCallBack callback ) {
        super( context, R.style.youth_exit_dialog );
        mCallback = callback;
        mActivity = context;
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        // The back key cancels the dialog but outside touches do not, and no callback is sent on
        // cancel.
        setCancelable( true );
        setCanceledOnTouchOutside( false );
        Window dialogWindow = getWindow();
        dialogWindow.setGravity( Gravity.CENTER );
        dialogWindow.setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.7f; // 设置遮罩透明度
        // dimAmount takes effect only with FLAG_DIM_BEHIND set, and setAttributes applies the
        // changed params.
        dialogWindow.addFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
        dialogWindow.setAttributes( lp );
        setContentView( R.layout.youth_exit_dlg_layout );

        mIvStarNum = (ImageView) findViewById( R.id.iv_star_num );
        findViewById( R.id.xingxing_exit_bg ).setOnClickListener( this );
        findViewById( R.id.tv_xingxing_exit_cancle ).setOnClickListener( this );
        findViewById( R.id.tv_xingxing_exit_confirm ).setOnClickListener( this );

        setOnCancelListener( new OnCancelListener() {
            @Override
            public void onCancel( DialogInterface dialog ) {
                dismiss();
            }
        } );
    }

    public interface OnClickCallBack {
        void onClickEvent( int state );
    }

    private static final int[] STAR_ARRAY = { R.drawable.youth_billing_star_one, R.drawable.youth_billing_star_two,
            R.drawable.youth_billing_star_three, R.drawable.youth_billing_star_four, R.drawable.youth_billing_star_five };

    public void setNum( int num ) {
        // Does nothing if the image view was not found in the layout.
        if (mIvStarNum != null) {
            // Non-positive values become 1. num 3 picks STAR_ARRAY[2], and num 7 is past the
            // array, so it falls back to STAR_ARRAY[0].
            num = num <= 0 ? 1 : num;
            int arrLen = STAR_ARRAY.length;
            mIvStarNum.setImageResource( arrLen > num - 1 ? STAR_ARRAY[num - 1] : STAR_ARRAY[0] );
        }
    }

    @Override
    public void onClick( View v ) {
        // Background clicks also reach here but match no case.
        switch (v.getId()) {
            case R.id.tv_xingxing_exit_cancle:
                dismiss();
                if (mCallback != null) {
                    mCallback.onClickEvent( 0 );
                }
                break;
            case R.id.tv_xingxing_exit_confirm:
                dismiss();
                if (mCallback != null) {
                    mCallback.onClickEvent( 1 );
                }
                break;
        }
    }
}
