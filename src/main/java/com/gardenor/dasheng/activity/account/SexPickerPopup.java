/*
 * Shows a full-screen dimmed wheel with two sex entries. On confirm it sends the choice through
 * CourseQueryTask with tag 1001, and on a non-empty reply it shows that reply, notifies the
 * listener and dismisses. Views exist only after the first showPopup, so setSelectedSex depends on
 * that call. Dismissal removes the wheel listener and clears the selection listener, so a listener
 * must be set again after each dismissal.
 */
package com.gardenor.dasheng.activity.account;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.CourseQueryTask;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.wheel.ArrayWheelAdapter;
import com.gardenor.dasheng.view.wheel.WheelChangeListener;
import com.gardenor.dasheng.view.wheel.WheelView;

/**
 * 性别选择弹窗
 */
public class SexPickerPopup implements BaseAsyncTask.TaskCallback {

    private static final String SEX_MALE = "男";
    private static final String SEX_FEMALE = "女";

    private Activity activity = null;

    private PopupWindow popupWindow;
    private View contentView;
    private ViewGroup container;
    private WheelView wheelView;
    private TextView confirmButton;
    /**
     * The order matters: wheel index 0 is female and index 1 is male, and both confirm and
     * setSelectedSex use these indexes directly.
     */
    private String[] sexItems = new String[]{SEX_FEMALE, SEX_MALE};
    private View topCover;
    private View bottomCover;
    private ArrayWheelAdapter<String> adapter;
    /**
     * Holds the value handed to the listener after a successful update. It is set by
     * setSelectedSex and again on confirm, before the request is sent.
     */
    private String sex = "";

    private SexSelectListener listener;


    public SexPickerPopup(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示性别选择菜单
     *
     * @param parent
     */
    public void showPopup(View parent) {
        if (null == popupWindow) {
            contentView = View.inflate(activity, R.layout.person_sex_popup, null);

            container = new FrameLayout(activity);
            // An alpha of 128 out of 255 gives a half-transparent black backdrop behind the
            // full-size content.
            container.setBackgroundColor(Color.argb(128, 0, 0, 0));

            container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            popupWindow = new PopupWindow(activity);
            initViews(container);

            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight((int) AppState.screenHeight);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(container); // 设置弹窗内容

            popupWindow.setClippingEnabled(false);
        }

        // This is reassigned on every showing; a tap on the dim backdrop dismisses the picker.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);

        // 淡入动画
        container.startAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.fade_in_yiyue));
        // 弹窗动画
        contentView.startAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.push_bottom_in_yiyue));

        // Dismissal removes the wheel listener and clears listener, so results that arrive later
        // notify nobody.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wheelView.removeChangingListener(wheelListener);
                listener = null;
            }
        });

        // Layout may run before the wheel has measured, so this waits until item height is
        // positive and then unregisters itself, using the method name for API 16 or the older one.
        // The top cover gets one item's height. The bottom cover gets two items minus 8 dp: with
        // 120 px items and 3 px per dp, that is 240 − 24 = 216 px.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int itemHeight = wheelView.getItemHeight();
                if (itemHeight > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topCover.getLayoutParams();
                    params.height = itemHeight;
                    topCover.setLayoutParams(params);

                    params = (RelativeLayout.LayoutParams) bottomCover.getLayoutParams();
                    params.height = 2 * itemHeight - DensityUtil.dpToPx(8.0F);
                    bottomCover.setLayoutParams(params);
                }
            }
        });
    }

    private void initViews(View view) {
        wheelView = (WheelView) view.findViewById(R.id.sex);
        wheelView.setVisibleItems(5);
        adapter = new ArrayWheelAdapter<>(sexItems);
        wheelView.setAdapter(adapter);
        wheelView.addChangingListener(wheelListener);

        confirmButton = (TextView) container.findViewById(R.id.tv_ok);
        topCover = container.findViewById(R.id.v_item_cover);
        bottomCover = container.findViewById(R.id.v_cover_down);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check keeps a bad wheel index from reaching the array. The tag 1001
                // passed here is the one onPostExecute tests.
                int currentIndex = wheelView.getCurrentItem();
                if (currentIndex >= 0 && currentIndex < sexItems.length) {
                    sex = sexItems[currentIndex];
                    new CourseQueryTask(activity, SexPickerPopup.this, 1001, "1", toSexCode(sexItems[currentIndex])).execute(new Void[0]);
                }
            }
        });
    }

    /**
     * Needs wheelView, so it must follow showPopup. An empty value selects index 1 (male), and a
     * value matching neither entry leaves the wheel where it is.
     */
    public void setSelectedSex(String sex) {
        this.sex = sex;

        //给wheel设置默认值
        if (TextUtils.isEmpty(sex)) {
            wheelView.setCurrentItem(1);
        } else if (sex.equals(sexItems[0])) {
            wheelView.setCurrentItem(0);
        } else if (sex.equals(sexItems[1])) {
            wheelView.setCurrentItem(1);
        }
    }

    /**
     * 监听wheel的变化
     */
    private WheelChangeListener wheelListener = new WheelChangeListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

        }
    };

    @Override
    public void onPostExecute(Object o, int tag) {
        // A null or empty reply keeps the picker open with a failure toast. Any other text is
        // shown as the server's message before the listener and dismissal.
        if (tag == 1001) {// 修改性别的结果
            String ret = (String) o;
            if (TextUtils.isEmpty(ret)) {
                UiUtil.showToast2(activity, "修改失败，请稍后再试");
            } else {
                UiUtil.showToast2(activity, ret);
                if (listener != null) {
                    listener.onSelected(sex);
                }

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        }
    }

    /**
     * 性别代码
     *
     * @param sex 为“男”时返回man，其余返回woman
     * @return
     */
    private String toSexCode(String sex) {
        // A null value also maps to woman.
        return TextUtils.equals(sex, SEX_MALE) ? "man" : "woman";
    }

    public void setListener(SexSelectListener listener) {
        this.listener = listener;
    }


    /**
     * onSelected receives the sex field only after the server returns a non-empty reply.
     */
    public static interface SexSelectListener {
        void onSelected(String sex);// 只有在点击对号时才会响应

        void onConfirmed(String sex);
    }
}
