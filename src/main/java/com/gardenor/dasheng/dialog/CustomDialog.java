/*
 * A dialog that inflates one fixed layout, fills it through chained setters for the title,
 * message, buttons, colours and an optional custom view, and plays an entrance animation on the
 * content area each time it is shown. The views are looked up in the constructor, so any setter
 * can run before show(). Both buttons start hidden and dismiss() hides them again, so a reused
 * instance needs setPositiveButton/setNegativeButton before each show. Tapping the content layout
 * closes the dialog only while touchOutsideCancelable is true. setTouchOutsideCancelable and
 * setBackCancelable both change that flag.
 */
package com.gardenor.dasheng.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardenor.afast.systembar.SystemBarHelper;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.app.MainApplication;

/**
 * 自定义dialog样式
 */
public class CustomDialog extends Dialog implements DialogInterface {
    /**
     * Calls initViews here and not in onCreate, so the views exist as soon as the dialog is
     * constructed.
     */
    public CustomDialog(Context context) {
        super(context);
        initViews(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    /** 显示时的动画效果，默认淡入 */
    private Effectstype effectType = Effectstype.FadeIn;
    /** 动画播放时间 */
    private int duration = -1;
    /** 触摸对话框边缘是否关闭dialog */
    private boolean touchOutsideCancelable = true;

    /**
     * Root of the inflated dialog_layout and the dialog's content view; show() looks up the title
     * panel from it again.
     */
    private View rootView;
    /** 顶层父布局 */
    private View parentPanel;
    /** dialog内容区域 */
    private View mainLayout;

    /** 标头布局 */
    private View topPanel;
    /** 内容布局 */
    private View contentPanel;
    /** 自定义布局 */
    private FrameLayout customPanel;

    /** 标题 */
    private TextView titleView;
    /** 标题底部分隔条 */
    private View titleDivider;
    /** 展示的信息内容 */
    private TextView messageView;
    /** 确定按钮 */
    private Button positiveButton;
    /** 取消按钮 */
    private Button negativeButton;
    /**
     * Divider whose visibility follows the last button setter called: setNegativeButton shows it
     * and setPositiveButton hides it. Positive then negative leaves it visible; negative then
     * positive leaves it hidden.
     */
    private View dialogLine;

    /**
     * Sizes the window once it is created: height wraps the content and width is 540/750 of the
     * shorter screen side. Display metrics come from the application, not from the dialog's
     * context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        DisplayMetrics dm = MainApplication.inst().getResources().getDisplayMetrics();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 宽度按照ui设计图 540/750 的比例设置
        int width = dm.widthPixels;
        if (dm.widthPixels > dm.heightPixels) {
            width = dm.heightPixels;
        }
        // Multiplies before dividing so integer math keeps its precision; with a shorter side of
        // 1080 px, 540 * 1080 = 583200 and 583200 / 750 = 777. Dividing 540 / 750 first would give
        // 0.
        attributes.width = (540 * width) / 750;
        getWindow().setAttributes(attributes);
        SystemBarHelper.setDialogAdapt(this.getWindow());
    }

    /**
     * 初始化视图
     * 
     * @param context
     */
    private void initViews(Context context) {
        // No parent is passed, so the attributes on the layout's root element that need a parent
        // are not applied; the window size set in onCreate decides the width.
        rootView = View.inflate(context, R.layout.dialog_layout, null);
        parentPanel = rootView.findViewById(R.id.parentPanel);
        mainLayout = rootView.findViewById(R.id.rl_main);

        topPanel = rootView.findViewById(R.id.topPanel);
        contentPanel = rootView.findViewById(R.id.contentPanel);
        customPanel = (FrameLayout) rootView.findViewById(R.id.customPanel);

        titleView = (TextView) rootView.findViewById(R.id.alertTitle);
        messageView = (TextView) rootView.findViewById(R.id.message);

        titleDivider = rootView.findViewById(R.id.titleDivider);

        positiveButton = (Button) rootView.findViewById(R.id.button1);
        // Buttons stay hidden until their text setter is called.
        positiveButton.setVisibility(View.GONE);
        negativeButton = (Button) rootView.findViewById(R.id.button2);
        negativeButton.setVisibility(View.GONE);

        dialogLine = rootView.findViewById(R.id.view_dialog_line);
        setContentView(rootView);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // A null effect type, which setEffectType accepts, falls back to FadeIn here; a
                // new animator is started on every show.
                parentPanel.setVisibility(View.VISIBLE);
                if (effectType == null) {
                    effectType = Effectstype.FadeIn;
                }
                startAnimation(effectType);
            }
        });
        /*
         * 设置点击非dialog内容获取消dialog
         */
        mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only dismisses when the flag set by setTouchOutsideCancelable or
                // setBackCancelable allows it.
                if (touchOutsideCancelable) {
                    dismiss();
                }
            }
        });
    }

    public CustomDialog setTitleDividerColor(String colorString) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse. The same applies to the other
        // String colour setters.
        titleDivider.setBackgroundColor(Color.parseColor(colorString));
        return this;
    }

    public CustomDialog setDialogLineColor(String colorString) {
        // Setting a colour also makes the line visible, whatever the button setters did before.
        dialogLine.setVisibility(View.VISIBLE);
        dialogLine.setBackgroundColor(Color.parseColor(colorString));
        return this;
    }

    public CustomDialog setTitleText(CharSequence title) {
        // A null title hides the title panel. show() also hides it when the title text equals "".
        setVisibilityIfNotNull(topPanel, title);
        titleView.setText(title);
        return this;
    }

    public CustomDialog setTitleColor(String colorString) {
        titleView.setTextColor(Color.parseColor(colorString));
        return this;
    }

    public CustomDialog setMessage(int textResId) {
        // An int is never null, so this overload always shows the message panel.
        setVisibilityIfNotNull(contentPanel, textResId);
        messageView.setText(textResId);
        return this;
    }

    public CustomDialog setMessage(CharSequence text) {
        // A null message hides the message panel instead of showing an empty one.
        setVisibilityIfNotNull(contentPanel, text);
        messageView.setText(text);
        return this;
    }

    public CustomDialog setMessageColor(String colorString) {
        messageView.setTextColor(Color.parseColor(colorString));
        return this;
    }

    public CustomDialog setAnimationDuration(int duration) {
        // -1 keeps the animator's own duration. startAnimation passes any other negative value
        // through Math.abs, so -300 becomes 300.
        this.duration = duration;
        return this;
    }

    public CustomDialog setEffectType(Effectstype type) {
        this.effectType = type;
        return this;
    }

    public CustomDialog setButtonBackground(int selector) {
        // One background resource is applied to both buttons, so each gets its own copy of the
        // selector's states.
        positiveButton.setBackgroundResource(selector);
        negativeButton.setBackgroundResource(selector);
        return this;
    }

    public CustomDialog setPositiveButton(CharSequence textResId) {
        positiveButton.setVisibility(View.VISIBLE);
        dialogLine.setVisibility(View.GONE);
        positiveButton.setText(textResId);
        return this;
    }

    public CustomDialog setPositiveButtonTextColor(int color) {
        // Takes a packed ARGB int, unlike setPositiveButtonColor, which parses a colour string.
        positiveButton.setTextColor(color);
        return this;
    }

    public CustomDialog setPositiveButtonColor(String color) {
        positiveButton.setTextColor(Color.parseColor(color));
        return this;
    }

    public CustomDialog setNegativeButtonColor(String color) {
        negativeButton.setTextColor(Color.parseColor(color));
        return this;
    }

    public CustomDialog setNegativeButton(CharSequence textResId) {
        negativeButton.setVisibility(View.VISIBLE);
        dialogLine.setVisibility(View.VISIBLE);
        negativeButton.setText(textResId);
        return this;
    }

    public CustomDialog setPositiveButtonListener(View.OnClickListener listener) {
        // The listener replaces any earlier one and nothing here dismisses the dialog, so the
        // listener must call dismiss() if the click should close it.
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public CustomDialog setNegativeButtonListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
        return this;
    }

    // 自定义布局
    public CustomDialog setCustomView(int resId, Context context) {
        // Inflated without a parent, like the root layout. The previous custom view is removed so
        // the panel holds at most one child.
        View customView = View.inflate(context, resId, null);
        if (customPanel.getChildCount() > 0) {
            customPanel.removeAllViews();
        }
        customPanel.addView(customView);
        return this;
    }

    public CustomDialog setCustomView(View view, Context context) {
        if (customPanel.getChildCount() > 0) {
            customPanel.removeAllViews();
        }
        // A view that already has a parent makes addView throw IllegalStateException.
        customPanel.addView(view);
        return this;
    }

    public CustomDialog setTouchOutsideCancelable(boolean value) {
        // Sets two things: the local flag for taps on the content layout and the platform setting
        // for taps outside the window.
        touchOutsideCancelable = value;
        this.setCanceledOnTouchOutside(value);
        return this;
    }

    /**
     * A dialog that Back cannot cancel is not closed by an outside tap either; true leaves the
     * outside-tap setting as it is.
     */
    public CustomDialog setBackCancelable(boolean value) {
        if (!value) {
            touchOutsideCancelable = false;
        }
        this.setCancelable(value);
        return this;
    }

    private void setVisibilityIfNotNull(View view, Object object) {
        // Any non-null value counts, including an autoboxed resource id.
        if (object != null) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // Runs on every show. It only hides the title panel; a later setTitleText with a non-null
        // title shows it again.
        if (titleView.getText().equals("")) {
            rootView.findViewById(R.id.topPanel).setVisibility(View.GONE);
        }
        super.show();
    }

    private void startAnimation(Effectstype type) {
        BaseAnimator animator = type.createAnimator();
        // Math.abs turns a negative duration other than -1 into a positive one before it reaches
        // the animator.
        if (duration != -1) {
            animator.setDuration(Math.abs(duration));
        }
        animator.animate(mainLayout);
    }

    @Override
    public void dismiss() {
        // Hides the buttons after the platform dismiss, but their text, listeners and the divider
        // state stay as they were for the next show.
        super.dismiss();
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
    }
}
