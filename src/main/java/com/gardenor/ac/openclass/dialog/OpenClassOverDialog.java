/*
 * Shows a titleless dialog that cannot be cancelled and tells the user the class room is full.
 * Views are bound in onCreateView and released in onDestroyView. Pressing the single button
 * dismisses the dialog and then calls an optional listener supplied by the host.
 */
package com.gardenor.ac.openclass.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gardenor.dasheng.R;

public class OpenClassOverDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set by the host before showing. It receives the button view after dismissal, and when it is
     * null the button only dismisses the dialog.
     */
    public View.OnClickListener clickListener;
    Unbinder unbinder;
    @BindView(R.id.btn_i_know)
    Button btnIKnow;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    public OpenClassOverDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialog);
        // Back presses and touches outside do not close the dialog, so the button is the only way
        // out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_openclass_over, container);

        // Binding must come before the view setup below, because it fills btnIKnow, mTvTitle and
        // mTvContent.
        unbinder = ButterKnife.bind(this, view);
        btnIKnow.setOnClickListener(this);
        mTvTitle.setText("");
        // The title text is cleared, and a drawable background takes its place.
        mTvTitle.setBackgroundResource(R.drawable.bg_openclass_overflow);
        btnIKnow.setText("好吧");
        mTvContent.setText("这节课太受欢迎了，教室人数爆满。稍后再来看看吧。");

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onCreateView. Unbinding a second time throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_i_know) {
            // Dismisses first, so the listener runs after the dialog has started closing.
            dismiss();
            if (null != clickListener) {

                clickListener.onClick(view);
            }
        }
    }
}
