/*
 * Placeholder for an empty list: an icon above a grey line of text, centered in a vertical
 * LinearLayout on a light grey background, with setEmptyContent replacing both.
 */
package com.gardenor.ac.openclass.frag.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;

public class OpenClassChatEmptyView extends LinearLayout {

    private ImageView iconView;
    private TextView messageView;

    public OpenClassChatEmptyView(Context context) {
        super(context);
        initViews(context);
    }

    public OpenClassChatEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OpenClassChatEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors run this, so the default icon and message show until setEmptyContent
     * is called.
     */
    private void initViews(Context context) {
        setBackgroundColor(0xFFF4F4F4);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.icon_empty_content);
        addView(iconView);

        messageView = new TextView(context);
        messageView.setText("这里没有内容");
        messageView.setTextColor(0xFF999999);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView);
    }

    /**
     * Replaces both values together; iconRes must be a drawable resource id.
     */
    public void setEmptyContent(int iconRes, String message) {
        iconView.setImageResource(iconRes);
        messageView.setText(message);
    }

}
