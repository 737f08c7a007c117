/*
 * Shows a centered, dimmed dialog with three answer buttons and a give-up button, and reports the
 * pick through OnAnswerListener. Callers store the class and question ids with setIds before the
 * dialog is shown. Each choice closes the dialog and then passes those ids to the listener with an
 * answer index: 0, 1 and 2 for the three answers, and -1 for giving up or cancelling.
 */
package com.gardenor.ac.classroom.shape;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gardenor.dasheng.R;

public class AnswerDialog extends Dialog implements View.OnClickListener {
    private OnAnswerListener listener;

    private long classId;
    private long questionId;

    /**
     * Must run before the user answers, otherwise the listener receives the default 0 for both
     * ids.
     */
    public void setIds(long classId, long questionId) {
        this.classId = classId;
        this.questionId = questionId;
    }

    private Activity ownerActivity;

    public AnswerDialog(Activity context, OnAnswerListener listener) {
        super(context, R.style.share_dialog);

        this.listener = listener;
        this.ownerActivity = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        // Back cancels the dialog and reports -1 through the cancel listener below, but touching
        // outside does nothing.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.7f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
        // The layout is set after the window setup and before the click listeners are attached,
        // since findViewById needs the inflated content.
        setContentView(R.layout.question_dlg_layout);
        findViewById(R.id.answerA).setOnClickListener(this);
        findViewById(R.id.answerB).setOnClickListener(this);
        findViewById(R.id.answerC).setOnClickListener(this);
        findViewById(R.id.giveup).setOnClickListener(this);

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
                listener.onAnswer(classId, questionId, -1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.answerA:
                dismiss();
                listener.onAnswer(classId, questionId, 0);
                break;

            case R.id.answerB:
                dismiss();
                listener.onAnswer(classId, questionId, 1);
                break;

            case R.id.answerC:
                dismiss();
                listener.onAnswer(classId, questionId, 2);
                break;

            case R.id.giveup:
                dismiss();
                listener.onAnswer(classId, questionId, -1);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the stored class id first and the question id second, then the answer index.
     */
    public interface OnAnswerListener {
        void onAnswer(long questionId, long answerId, int index);
    }

}
