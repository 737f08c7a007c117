/*
 * Shows a bottom menu as a view laid over an activity's content FrameLayout, found again later by
 * a fixed view id, and slides its root container up from below on show and down on dismiss. One
 * shared instance holds two reusable translate animations, the activity and listener from the
 * latest show call, and an animating flag that the animation listeners set and clear. show
 * toggles: calling it while the menu is attached removes the menu at once, and otherwise it
 * inflates the menu, fills the items, attaches it and animates it in. dismiss only starts the hide
 * animation, and the end callback of that animation removes the view through removeDialog.
 * updateItems rebuilds the items of the menu that is already attached.
 */
package com.gardenor.dasheng.community.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.List;

/**
 * 底部菜单弹窗
 */
public class PostDialogManager {
    /**
     * Created lazily on first use by getInstance and shared across every activity that shows the
     * menu.
     */
    private static PostDialogManager instance;
    private static final int ANIMATION_DURATION = 200;// 动画时长
    /**
     * Both animations are built once and reused for every show and dismiss. The hide listener
     * reads the activity field, so show must have set that field before any hide animation ends.
     */
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    private OnItemClickListener itemClickListener;
    /**
     * True from the start to the end of either animation. dismiss ignores calls while it is true,
     * so a tap during the slide-in or a second tap during the slide-out does nothing.
     */
    private boolean animating = false;
    /**
     * Activity from the most recent show call. The hide animation's end callback and updateItems
     * both use it.
     */
    private Activity activity;

    /**
     * Private, so getInstance is the only source of instances. The show animation moves the view
     * from one of its own heights below its place (fromYDelta 1, relative to self) up to its place
     * (toYDelta 0) over 200 ms.
     */
    private PostDialogManager() {
        // 显示的动画
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                1, Animation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(ANIMATION_DURATION);
        // 隐藏的动画
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 1);
        // The hide animation is the reverse move: it starts in place and ends one of the view's
        // own heights lower.
        hideAnimation.setDuration(ANIMATION_DURATION);

        showAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }
        });
        hideAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is removed only here, after the slide-out has finished, so the menu
                // stays visible for the whole animation. removeDialog also clears the shared item
                // listener.
                removeDialog(activity);
                animating = false;
            }
        });
    }

    /**
     * 获取单例
     */
    public static PostDialogManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops a thread that waited on the lock from building a second instance.
        if (instance == null) {
            synchronized (PostDialogManager.class) {
                if (instance == null)
                    instance = new PostDialogManager();
            }
        }
        return instance;
    }

    /**
     * 是否正在显示
     */
    public boolean isShowing(Activity activity) {
        // The answer comes from looking up the id-tagged view. It is false when show has not
        // attached the menu, or when removeDialog has taken it off again.
        View contentView = activity.findViewById(R.id.post_dialog_view_id);
        if (null != contentView && contentView.getVisibility() == View.VISIBLE)
            return true;
        else
            return false;
    }

    /**
     * 显示文章发布菜单
     */
    public void show(final Activity activity, List<String> nameList,
                     List<Integer> tagList, final OnItemClickListener listener, final int selectedTag) {
        // These fields are overwritten on every call, including a call that only removes a menu
        // already shown.
        this.itemClickListener = listener;
        this.activity = activity;
        // android.R.id.content is the FrameLayout that holds the activity's layout, so a view
        // added here is drawn over that layout.
        FrameLayout contentLayout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View contentView = activity.findViewById(R.id.post_dialog_view_id);
        // 如果已显示则直接移除，否则显示
        if (null != contentView) {
            // Calling show while the menu is attached removes it at once. That path skips the hide
            // animation and leaves itemClickListener as it was.
            contentLayout.removeView(contentView);
        } else {
            // The view is inflated with no parent, so its layout params are assigned by the
            // FrameLayout when it is added.
            contentView = LayoutInflater.from(activity).inflate(R.layout.item_container_view, null);
            final View rootContainer = contentView.findViewById(R.id.rootContainer);
            final LinearLayout itemContainer = (LinearLayout) contentView.findViewById(R.id.itemContainer);
            // 取消按钮
            View cancel = contentView.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss(activity);
                }
            });
            // 屏幕触摸事件
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Screen coordinates are compared: the root container's visible area from
                    // getGlobalVisibleRect against getRawX and getRawY. Any touch outside that
                    // area asks for dismiss.
                    Rect rect = new Rect();
                    rootContainer.getGlobalVisibleRect(rect);
                    if (!rect.contains((int) event.getRawX(), (int) event.getRawY()))
                        dismiss(activity);
                    // Returning true consumes every touch that reaches the full overlay, so views
                    // underneath get no taps while the menu is shown.
                    return true;
                }
            });
            // 构建菜单项
            if (null != tagList && null != nameList) {
                // Names and tags are paired by index. Unequal sizes throw before any item view is
                // added.
                if (tagList.size() != nameList.size())
                    throw new IllegalArgumentException("tagList的长度必须和nameList的长度相等!");
                int count = tagList.size();
                for (int i = 0; i < count; i++) {
                    TextView textView = new TextView(activity);
                    textView.setText(nameList.get(i));
                    textView.setTextColor(Color.parseColor(""));
                    textView.setTextSize(15);
                    textView.setGravity(Gravity.CENTER);
                    // The tag stored on each item is what the click handler reads back and passes
                    // to the listener.
                    textView.setTag(tagList.get(i));
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int tag = (Integer) v.getTag();
                            if (null != listener)
                                listener.onItemClick(tag);
                            // A tap on the item whose tag equals selectedTag reports it and leaves
                            // the menu open. Any other tag also closes the menu. Example: with
                            // selectedTag 2, tapping tag 3 calls onItemClick(3) and then dismiss.
                            if (tag != selectedTag)
                                dismiss(activity);
                        }
                    });
                    // Each item fills the width and is 44 dp tall.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(44));
                    itemContainer.addView(textView, params);
                    // 最后一项不需要加分割线
                    if (i != count - 1) {
                        // A 1 dp divider goes between neighbouring items, so n items give n−1
                        // dividers. Example: 3 items make 5 children in itemContainer.
                        View view = new View(activity);
                        view.setBackgroundColor(Color.parseColor(""));
                        itemContainer.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(1)));
                    }
                }
                // The id is set, and the menu attached and animated, only when both lists are
                // non-null. If either list is null, the inflated view is dropped and nothing
                // appears.
                contentView.setId(R.id.post_dialog_view_id);
                contentLayout.addView(contentView);
                // Only rootContainer is animated, so the full-screen overlay stays in place while
                // the menu slides.
                rootContainer.startAnimation(showAnimation);
            }
        }
    }

    /**
     * Rebuilds the items of the menu already attached, in the activity saved by the last show
     * call. It does nothing when no menu is attached. These click handlers read the
     * itemClickListener field at click time rather than a captured listener, so they report
     * nothing once removeDialog has cleared it.
     */
    public void updateItems(List<String> nameList, List<Integer> tagList, final int selectedTag) {
        View contentView = activity.findViewById(R.id.post_dialog_view_id);
        if (null != contentView) {
            LinearLayout itemContainer = (LinearLayout) contentView.findViewById(R.id.itemContainer);
            // Old items and dividers are removed first. If either list is null, the container is
            // left empty.
            itemContainer.removeAllViews();
            // 构建菜单项
            if (null != tagList && null != nameList) {
                if (tagList.size() != nameList.size())
                    throw new IllegalArgumentException("tagList的长度必须和nameList的长度相等!");
                int count = tagList.size();
                for (int i = 0; i < count; i++) {
                    TextView textView = new TextView(activity);
                    textView.setText(nameList.get(i));
                    textView.setTextColor(Color.parseColor(""));
                    textView.setTextSize(15);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTag(tagList.get(i));
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int tag = (Integer) v.getTag();
                            if (null != itemClickListener)
                                itemClickListener.onItemClick(tag);
                            if (tag != selectedTag)
                                dismiss(activity);
                        }
                    });
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(44));
                    itemContainer.addView(textView, params);
                    // 最后一项不需要加分割线
                    if (i != count - 1) {
                        View view = new View(activity);
                        view.setBackgroundColor(Color.parseColor(""));
                        itemContainer.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(1)));
                    }
                }
            }
        }
    }


    /**
     * 隐藏文章发布菜单
     */
    public void dismiss(Activity activity) {
        // Calls made while either animation is running are dropped, not queued.
        if (animating) {
            return;
        }
        View contentView = activity.findViewById(R.id.post_dialog_view_id);
        View rootContainer = contentView.findViewById(R.id.rootContainer);
        // This only starts the slide-out. The view is removed later, in the hide listener's
        // onAnimationEnd.
        rootContainer.startAnimation(hideAnimation);
    }

    /**
     * 移除弹窗
     */
    private void removeDialog(Activity activity) {
        // Clearing this affects items built by updateItems. Items built in show keep the listener
        // they captured.
        itemClickListener = null;
        View rootView = activity.findViewById(R.id.post_dialog_view_id);
        if (null != rootView) {
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            decorView.removeView(rootView);
        }
    }

    /**
     * 菜单项点击监听器
     */
    public interface OnItemClickListener {
        /**
         * Receives the tag that was paired with the name of the tapped item.
         */
        void onItemClick(int tag);
    }
}
