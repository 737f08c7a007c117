package com.gardenor.dasheng.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;

/**
 * Shown once on the first visit to the preview's conversation: how to practise it. A tap anywhere
 * closes it.
 */
public class ConversationHintDialog extends Dialog {

    public ConversationHintDialog(Context context) {
        super(context, R.style.MyTranDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getContext().getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xB3000000);
        root.setPadding(pad, pad, pad, pad);

        TextView hint = new TextView(getContext());
        hint.setText("点击对话中的句子，听原音后按住录音跟读，读完可回放对比");
        hint.setTextColor(0xFFFFFFFF);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        hint.setGravity(Gravity.CENTER);
        root.addView(hint);

        TextView ok = new TextView(getContext());
        ok.setText("知道了");
        ok.setTextColor(0xFF1E1E1E);
        ok.setBackgroundColor(0xFFFFD100);
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(ok, lp);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }
}
