/*
 * Shows one achievement in a titleless, cancelable dialog with its condition, title and icon, plus
 * a button that closes it. The window is sized to the display's pixel width and height before the
 * layout is set. bind then fills the views from the passed achievement.
 */
package com.gardenor.dasheng.achievement;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.R;

/**
 * 成就详情
 */
public class AchievementDetailDialog extends Dialog {

    public static final float DEFAULT_SCALE = 1.0f;

    public AchievementDetailDialog(Context context, Achievement info) {
        super(context, R.style.achievement_detail_dialog);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        Window window = getWindow();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = metrics.widthPixels;
        attrs.height = metrics.heightPixels;
        window.setAttributes(attrs);

        setContentView(R.layout.achievement_detail);
        bind(info);
    }

    /**
     * 绑定数据
     *
     * @param info 成就
     */
    private void bind(Achievement info) {
        // The views exist only after setContentView in the constructor. The thumbnail comes from
        // AchievementManager.getIcon(info.index), which is always the slot's unlocked icon rather
        // than the entry's iconRes, so index must be in 0..5.
        findViewById(R.id.detail_dismiss).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        dismiss();
                    }
                });
        ((TextView) findViewById(R.id.detail_condition)).setText(info.condition);
        ((TextView) findViewById(R.id.detail_title)).setText(info.title);
        ((ImageView) findViewById(R.id.detail_thumbnail)).setImageResource(AchievementManager.getInstance().getIcon(info.index));
    }
}
