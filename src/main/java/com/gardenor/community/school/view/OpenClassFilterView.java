/*
 * Builds a full-screen filter panel that slides up over the activity's decor view, with a date row
 * and one tag row per option group fetched from the server. Each choice writes straight into
 * filterParams: the date row stores a comma-joined list under "date", and each tag row stores its
 * chosen value under its param key. Confirming dismisses the panel and passes that same map to the
 * callback, while reset clears the map and the selections. A failed options request sets a flag so
 * the next show asks again.
 */
package com.gardenor.community.school.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.request.PostRequest;
import com.gardenor.community.data.OpenClassOptions;
import com.gardenor.community.data.OpenClassOptions.DateModel;
import com.gardenor.community.data.OpenClassOptions.ParamItemModel;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.util.ApiConfig;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.okgo.callback.FastJsonBizCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OpenClassFilterView extends FrameLayout implements View.OnClickListener {

    /**
     * Icons go to the first three option rows by position; later rows get none.
     */
    private static int[] tabIcons = new int[]{R.drawable.icon_course_tea, R.drawable.icon_course_price, R.drawable
            .icon_filter_classtype,};

    public boolean attached;
    private OnFilterConfirmListener callback;
    private ViewGroup contentContainer;
    private OpenClassDateFilterView dateView;
    /**
     * A key is present only while a real choice is selected in its row.
     */
    public Map<String, String> filterParams = new HashMap<>();
    // Set when the options request fails, so that the next show asks for them again.
    private boolean optionsFailed;

    /**
     * The layout is built before loadOptions because loadOptions attaches its listener to dateView
     * and later fills it.
     */
    public OpenClassFilterView(@NonNull final Context context, OnFilterConfirmListener callback) {
        super(context);

        this.callback = callback;
        initView(context);
        loadOptions();
    }

    private void initView(final Context context) {
        setBackgroundColor(Color.WHITE);

        inflate(context, R.layout.view_filter_openclass, this);
        contentContainer = (ViewGroup) findViewById(R.id.content_view);
        dateView = (OpenClassDateFilterView) findViewById(R.id.dateView);

        findViewById(R.id.btn_close_filter).setOnClickListener(this);
        View reset = findViewById(R.id.tv_reset);
        reset.setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);

        // Restyles the reset button as an outline: transparent fill, 20dp corners and a 1 px
        // border.
        Drawable background = reset.getBackground();
        if (background != null && background instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(Color.TRANSPARENT);
            gradientDrawable.setCornerRadius(DisplayUtil.dpToPx(20));
            gradientDrawable.setStroke(1, 0xff999999);
        }
    }

    /**
     * Confirm starts the dismiss animation and then passes filterParams itself rather than a copy,
     * so later changes in the panel show up in the map the caller got.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                dismiss();
                if (callback != null) {
                    callback.onConfirm(filterParams);
                }
                break;

            case R.id.tv_reset:
                reset();
                break;

            case R.id.btn_close_filter:
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Posts the userId. On error a message shows and the next show asks again.
     */
    private void loadOptions() {
        PostRequest request = OkGo.post(ApiConfig.BASE_URL + "/OpenClass/getSearchOptions").params("userId",
                AppConfig.userId);
        // Success rebuilds the date cells and appends one row per params group; the error path
        // only sets the flag and shows a toast.
        request.execute(new FastJsonBizCallback<OpenClassOptions>() {
            @Override
            public void onSuccessBiz(OpenClassOptions result) {
                handleOptions(result);
            }

            @Override
            public void onErrorBiz(int code, String msg) {
                optionsFailed = true;
                ToastUtil.showToast(getContext(), "网络已断开，请重新连接后刷新");
            }

            void handleOptions(OpenClassOptions result) {
                dateView.setTimeData(result.res.options.dates);
                bindOptionRows(result.res.options.params);
            }
        });

        // Set again on each call, so the newer listener replaces the earlier one.
        dateView.setSelectChangeListener(new OpenClassDateFilterView.OnSelectChangeListener() {
            @Override
            public void onSelectionChanged(Set<Integer> selectedIndexes) {
                if (selectedIndexes.isEmpty()) {
                    filterParams.remove("date");
                } else {
                    List<DateModel> timeData = dateView.getTimeData();
                    StringBuilder builder = new StringBuilder();
                    int i = 0;
                    // The join follows HashSet iteration order, not tap order, and the counter
                    // puts commas only between entries. Example: indexes {0, 2} give item 0's
                    // date_time, a comma, then item 2's.
                    for (int selectedIndex : selectedIndexes) {
                        builder.append(timeData.get(selectedIndex).date_time);
                        if (i < selectedIndexes.size() - 1) {
                            builder.append(",");
                        }
                        i++;
                    }

                    filterParams.put("date", builder.toString());
                }
            }
        });
    }

    /**
     * Each group gets its own inflated title and TagFlowLayout, and that layout's listener writes
     * the group's choice under model.param.
     */
    private void bindOptionRows(List<OpenClassOptions.ParamsModel> data) {
        for (int i = 0; i < data.size(); i++) {
            final OpenClassOptions.ParamsModel model = data.get(i);

            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_openclass_search_options,
                    contentContainer,
                    false);

            TextView titleView = (TextView) itemView.findViewById(R.id.tv_option_title);
            TagFlowLayout flowLayout = (TagFlowLayout) itemView.findViewById(R.id.tea_type_tags);

            OptionAdapter adapter = new OptionAdapter(model.list);
            flowLayout.setAdapter(adapter);
            // Each row starts on its first option, but filterParams has no key for the row until
            // the user selects one.
            adapter.setSelectedList(0);

            titleView.setText(model.title);
            if (i < tabIcons.length) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(tabIcons[i], 0, 0, 0);
            }


            flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    // Only the first selected position counts. An empty selection, or an option
                    // whose show_name is "不限", removes the key; any other option stores its value.
                    Integer[] selected = selectPosSet.toArray(new Integer[0]);
                    if (selected.length == 0 || TextUtils.equals("不限", model.list.get(selected[0]).show_name)) {
                        filterParams.remove(model.param);
                    } else {
                        filterParams.put(model.param, model.list.get(selected[0]).value);
                    }
                }
            });

            contentContainer.addView(itemView);
        }
    }

    /**
     * Skips children before index 2; each later child must contain a tea_type_tags layout, which
     * is set back to its first option. The map and dates are cleared here directly because
     * clearSelection does not call the date listener.
     */
    private void reset() {
        int childCount = contentContainer.getChildCount();
        for (int i = 2; i < childCount; i++) {
            TagFlowLayout flowView = (TagFlowLayout) contentContainer.getChildAt(i)
                    .findViewById(R.id.tea_type_tags);
            flowView.getAdapter().setSelectedList(0);
        }

        filterParams.clear();
        dateView.clearSelection();
    }

    /**
     * Retries the options request if the last one failed, then puts the panel into the decor view
     * at full screen height.
     */
    public void show() {
        if (optionsFailed) {
            optionsFailed = false;
            loadOptions();
        }
        Activity context = (Activity) getContext();
        ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                displayMetrics.heightPixels);

        // A view that already has a parent cannot be added to another, so it is detached first.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        decorView.addView(this, params);
        // Starts one screen height down and slides to 0 in 200 ms. The listener is set to null
        // because animate() reuses one animator, and dismiss leaves a listener on it that would
        // remove the panel at the end of this animation.
        setTranslationY(displayMetrics.heightPixels);

        animate()
                .translationY(0)
                .setDuration(200)
                .setListener(null)
                .start();
    }

    /**
     * Removes the panel from the decor view only after the 200 ms slide down ends.
     */
    public void dismiss() {
        final Activity context = (Activity) getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        animate()
                .translationY(displayMetrics.heightPixels)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();
                        decorView.removeView(OpenClassFilterView.this);
                    }
                }).start();
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * attached tracks the window attachment, so it turns false again once dismiss removes the
     * panel.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Consumes every touch so taps on empty parts of the panel never reach views under it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public interface OnFilterConfirmListener {
        void onConfirm(Map<String, String> params);
    }

    /**
     * Each option becomes an inflated call_back_item TextView that shows its show_name.
     */
    private static class OptionAdapter extends TagAdapter<ParamItemModel> {

        public OptionAdapter(List<ParamItemModel> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, ParamItemModel paramModel) {
            TextView flowLayoutItem = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout
                            .call_back_item,
                    parent,
                    false);
            flowLayoutItem.setText(paramModel.show_name);
            return flowLayoutItem;
        }
    }


}
