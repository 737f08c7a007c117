/*
 * A dialog fragment with a title, a text body and one button that passes clicks to a confirm
 * listener. setContent must be called before the view is created, because onCreateView reads the
 * values only once. The dialog cannot be cancelled by touching outside or by the back key, so it
 * closes only if the listener dismisses it.
 */
package com.gardenor.ac.classroom.assignment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gardenor.dasheng.R;

/**
 * 功能：功课回顾弹框
 */
public class AssignmentDialog extends DialogFragment implements View.OnClickListener {

    Button okButton;

    TextView titleView, contentView;

    private String title, content;

    private View.OnClickListener clickListener;

    public AssignmentDialog() {
    }

    public void setContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void setOnConfirmListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_assignment, container);
        okButton = (Button) view.findViewById(R.id.btn_i_know);
        titleView = (TextView) view.findViewById(R.id.dialog_like_explain_title);
        contentView = (TextView) view.findViewById(R.id.dialog_like_explain_content);
        okButton.setOnClickListener(this);
        // Empty or null values keep the text defined in the layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        // Cancelling is turned off here and the back key is consumed below, so the only way out is
        // the confirm button.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it, so the dialog stays open.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled; it does nothing when no listener is set.
        switch (v.getId()) {
            case R.id.btn_i_know:
                if (null != clickListener) {
                    clickListener.onClick(v);
                }
                break;
        }
    }

}
