/*
 * Shows a full-screen popup for choosing a weekly class target on a horizontal tick wheel. On its
 * first call, show inflates and configures the PopupWindow; later calls reuse it and re-center the
 * wheel on the tick given by levelCode. When scrolling stops, the wheel snaps the nearest tick
 * under the center and updates the target text. The OK button submits the chosen count through
 * TargetSubmitTask with request id 1001. onPostExecute reports the result to the callback and
 * dismisses only on success. Dismissing nulls the callback, so it must be set again before each
 * show, and setLevel only takes effect if called before the first show.
 */
package com.gardenor.dasheng.activity.account.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;

import org.json.JSONException;

public class TargetPopup implements BaseAsyncTask.TaskCallback {

    private View contentView;
    private PopupWindow popup;
    private TextView levelView, targetView, okButton;
    private ImageView cancelButton;
    private RelativeLayout wholeLayout, contentLayout;
    private Activity activity = null;
    private Fragment fragment = null;
    private MyHorizontalScrollView scrollView;
    private TargetViewWheel wheel;
    private String levelName;
    /**
     * The latest left offset from the scroll listener, used to locate ticks when scrolling stops.
     */
    private int scrollX;
    private String levelCode;
    /**
     * Keeps the value that was sent, so onTargetSet reports it even if the wheel moves while the
     * request runs.
     */
    private int submittedTarget;

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    public void setCallback(TargetCallback callback) {
        this.callback = callback;
    }

    private TargetCallback callback;

    public void setRatingText(String ratingText) {
        this.ratingText = ratingText;
    }

    private String ratingText;

    public TargetPopup(Activity activity) {
        this.activity = activity;
    }

    public void show(View v) {
        // Only the first show builds the views; later shows skip initViews, so the level text is
        // not refreshed.
        if (popup == null) {
            contentView = View.inflate(activity, R.layout.target_sel_popup, null);
            popup = new PopupWindow(activity);
            initViews(contentView);
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // The popup spans from the top of the screen down to AppState.screenHeight.
            popup.setHeight(((int) AppState.screenHeight));
            // On older Android versions, PopupWindow dismisses on outside touches or Back only
            // when it has a background drawable.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.setContentView(contentView);
            // With clipping off, the popup may extend beyond the screen edges.
            popup.setClippingEnabled(false);
        } else {
            refreshTargetText();
        }

        popup.showAtLocation(v, Gravity.TOP, 0, 0);
        contentView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in_yiyue));
        // Each show sets this listener again; on dismiss it drops the callback.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                callback = null;
            }
        });

    }

    private void initViews(View contentView) {
        levelView = (TextView) contentView.findViewById(R.id.tv_level);
        targetView = (TextView) contentView.findViewById(R.id.tv_target);
        cancelButton = (ImageView) contentView.findViewById(R.id.iv_cancle);
        scrollView = (MyHorizontalScrollView) contentView.findViewById(R.id.hScroll);
        wheel = (TargetViewWheel) contentView.findViewById(R.id.wheel);
        wholeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_whole);
        cancelButton.setOnClickListener(clickListener);
        wholeLayout.setOnClickListener(clickListener);
        contentLayout = (RelativeLayout) contentView.findViewById(R.id.rl_content);
        okButton = (TextView) contentView.findViewById(R.id.tv_ok);
        okButton.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
        scrollView.setHorizontalScrollBarEnabled(false);
        // levelName is read only here, once, during the first show.
        if (TextUtils.isEmpty(levelName)) {
            levelView.setText("您当前的级别是：未评测");
        } else {
            levelView.setText("您当前的级别是：Level" + levelName);
        }

        scrollView.setmScrollListener(new MyHorizontalScrollView.ScrollListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                scrollX = l;
            }

            @Override
            public void onScrollStopped() {
                // midX is the viewport center, and des is the distance from the center to the
                // nearest tick's on-screen x. For example: width 400 gives midX 200, ticks sit at
                // 200 + 50i and scrollX is 120. Tick 3 shows at 180, so des = 20 and curTarget =
                // 3. Scrolling by -20 brings scrollX to 100 and puts that tick at the center.
                int midX = scrollView.getWidth() / 2;
                int des = wheel.distanceToNearestTick(midX, scrollX);
                scrollView.smoothScrollBy(-des, 0);
                // curTarget is 0 before any tick is chosen, and 0 is shown as 1.
                targetView.setText("每周" + (wheel.getCurTarget() == 0 ? 1 : wheel.getCurTarget()) + "节课");
            }

        });
        // The scroll view's width is 0 until layout, so this waits for the first pass with a
        // positive width and then removes itself. The method name for removing it changed in Jelly
        // Bean.
        wholeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int sRawWidth = scrollView.getWidth();
                if (sRawWidth > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        wholeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        wholeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Padding of half the viewport on both sides lets the first and last ticks
                    // reach the center.
                    wheel.setPaddingL(scrollView.getWidth() / 2);
                    // levelCode is parsed with a default of 1 and used as the one-based tick. An
                    // id out of range returns 0, so nothing scrolls and curTarget stays as it was.
                    final int des = wheel.selectTarget(scrollView.getWidth() / 2,
                            DensityUtil.parseInt(levelCode, 1),
                            scrollView.getScrollX());
                    targetView.setText("每周" + (wheel.getCurTarget() == 0 ? 1 : wheel.getCurTarget()) + "节课");
                    // The delay gives the wheel's re-layout from setPaddingL time to widen the
                    // content; HorizontalScrollView clamps scrolling to the current content width.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollBy(-des, 0);
                        }
                    }, 50);
                }
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // The cancel icon and the outer background dismiss the popup. Clicks on contentLayout
            // reach the default case and are consumed there, so taps inside the panel do not close
            // it.
            case R.id.iv_cancle:
            case R.id.rl_whole:
                popup.dismiss();
                break;
            case R.id.tv_ok:
                // 确定按钮 - 设置周目标
                TargetViewWheel wheel = TargetPopup.this.wheel;
                if (wheel == null)
                    return;

                int tc = wheel.getCurTarget();
                // Values of 0 or below are sent as 1.
                tc = tc <= 0 ? 1 : tc;
                submittedTarget = tc;
                // The count is sent as a string, and id 1001 is the one onPostExecute checks.
                new TargetSubmitTask(activity, tc + "", TargetPopup.this, 1001).execute(new Void[0]);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onPostExecute(Object res, int requestId) {
        if (requestId == 1001) {
            ResBean bean = (ResBean) res;
            // A null result covers a JSON error in requestTarget as well as any null returned by
            // the request.
            if (bean == null) {
                UiUtil.showToast("设置失败");
                if (callback != null) {
                    callback.onTargetError("设置失败");
                }
            } else {
                // Only code 1 counts as success; any other code shows remindMsg and leaves the
                // popup open.
                if (1 == bean.code) {
                    UiUtil.showToast("周目标设置成功，将于下周正式生效");
                    if (callback != null) {
                        callback.onTargetSet(String.valueOf(submittedTarget));
                    }
                    popup.dismiss();
                } else {
                    UiUtil.showToast(bean.remindMsg);
                    if (callback != null) {
                        callback.onTargetError(bean.remindMsg);
                    }
                }
            }
        }
    }

    /**
     * 设置当前级别
     * 
     * @param level
     */
    public void setLevel(String level) {
        this.levelName = level;
    }

    /**
     * 刷新popup中的数据
     */
    private void refreshTargetText() {
        // Same centering as the first-layout path, but it scrolls at once and does nothing while
        // the scroll view has no width.
        final int sRawWidth = scrollView.getWidth();
        if (sRawWidth > 0) {
            wheel.setPaddingL(scrollView.getWidth() / 2);
            int des = wheel.selectTarget(scrollView.getWidth() / 2, DensityUtil.parseInt(levelCode, 1), scrollView.getScrollX());
            scrollView.smoothScrollBy(-des, 0);
            targetView.setText("每周" + (wheel.getCurTarget() == 0 ? 1 : wheel.getCurTarget()) + "节课");
        }
    }

    /**
     * Declared static so the task holds no reference to the popup. Its level field carries the
     * weekly class count as a string.
     */
    private static class TargetSubmitTask extends BaseAsyncTask {
        private final String level;

        public TargetSubmitTask(Activity mActivity, String level, TaskCallback cb, int id) {
            super(mActivity, cb, id);
            this.level = level;
        }

        @Override
        protected Object doInBackground(Object[] paramArrayOfParams) {
            // The cast needs the array given to execute to be a Void[], as the OK handler
            // supplies.
            return requestTarget((Void[]) paramArrayOfParams);
        }

        protected ResBean requestTarget(Void... paramArrayOfParams) {
            ResBean bean = null;
            try {
                // A JSONException is printed and null is returned, which onPostExecute reports as
                // a failure.
                bean = UserDao.setWeekGoal(AppState.userId, level, mAppContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bean;
        }
    }

    /**
     * set target listener
     */
    public interface TargetCallback {
        void onTargetSet(String newTarget);

        void onTargetError(String display);
    }
}
