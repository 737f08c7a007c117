/*
 * A full-screen filter panel that slides up over the activity's decor view. The constructor
 * inflates the layout and requests search options. On success, the dates feed
 * OpenClassDateFilterView and each parameter group becomes a row of tags appended to contentView.
 * Tag and date picks write into the shared filterParams map. The confirm button hides the panel
 * and passes that map to OnFilterListener, while reset restores the first tags and empties the
 * map. show and hide animate translationY over 200 ms.
 */
package com.gardenor.dasheng.community.school.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.data.OpenClassOptions;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.network.callback.FastJsonBizCallback;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 过滤弹窗
 */
public class OpenClassFilterView extends FrameLayout implements View.OnClickListener {

    /**
     * Holds the rows appended by addOptionRows after the children inflated from the layout.
     */
    private ViewGroup contentView;
    private OpenClassDateFilterView dateView;

    // 构建过滤参数
    public Map<String, String> filterParams = new HashMap<>();
    /**
     * Receives the filterParams instance itself, not a copy, so later edits are visible to it.
     */
    private OnFilterListener filterListener;
    // Set when the options request fails, so that the next show asks for them again.
    private boolean optionsFailed;

    public interface OnFilterListener {
        void onFilter(Map<String, String> params);
    }

    /**
     * The options request starts here. The context must be an Activity, because show and hide cast
     * it to one.
     */
    public OpenClassFilterView(@NonNull Context context, OnFilterListener filterListener) {
        super(context);
        this.filterListener = filterListener;
        initViews(context);
        loadOptions();
    }

    private void initViews(Context context) {
        setBackgroundColor(Color.WHITE);
        inflate(context, R.layout.view_filter_openclass, this);

        contentView = (ViewGroup) findViewById(R.id.content_view);
        dateView = (OpenClassDateFilterView) findViewById(R.id.dateView);

        findViewById(R.id.btn_close_filter).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_filter:
                hide();
                break;
            case R.id.tv_reset:
                resetFilters();
                break;
            case R.id.tv_ok:
                hide();
                if (filterListener != null) {
                    filterListener.onFilter(filterParams);
                }
                break;
        }
    }

    private void loadOptions() {
        OkGo.<OpenClassOptions>post(ServerConfig.serverUrl + "/OpenClass/getSearchOptions")
                .params("userId", AppState.userId)
                .execute(new FastJsonBizCallback<OpenClassOptions>() {

                    @Override
                    public void onSuccessBiz(OpenClassOptions o) {
                        handleOptions(o);
                    }

                    @Override
                    public void onErrorBiz(int error, String msg) {
                        // The flag is checked by the next show, which resets it and requests the
                        // options again.
                        optionsFailed = true;
                        UiUtil.showToast2(getContext(), "网络已断开，请重新连接后刷新");
                    }

                    public void handleOptions(OpenClassOptions resp) {
                        // Reading resp.res.options requires the options body to be present on
                        // success.
                        dateView.setTimeData(resp.res.options.dates);
                        addOptionRows(resp.res.options.params);
                    }
                });

        // This runs on every loadOptions call, and each call replaces the previous listener with
        // an equal one.
        dateView.setSelectChangeListener(new OpenClassDateFilterView.SelectChangeListener() {
            @Override
            public void onSelectChanged(Set<Integer> selectedPositions) {
                // Removing every date selection drops the date key entirely.
                if (selectedPositions.isEmpty()) {
                    filterParams.remove("date");
                } else {
                    StringBuilder dateBuilder = new StringBuilder();
                    List<OpenClassOptions.DateModel> data = dateView.getTimeData();

                    // 用逗号拼接选中的日期
                    int index = 0;
                    // The dates are joined in the HashSet's iteration order, not tap order, and
                    // index decides where commas go. For example, positions {0,2} give two dates
                    // joined by a single comma.
                    for (Integer pos : selectedPositions) {
                        dateBuilder.append(data.get(pos).date_time);
                        if (index < selectedPositions.size() - 1) {
                            dateBuilder.append(",");
                        }
                        index++;
                    }

                    filterParams.put("date", dateBuilder.toString());
                }
            }
        });
    }

    private void addOptionRows(List<OpenClassOptions.ParamsModel> paramsList) {
        for (int i = 0; i < paramsList.size(); i++) {
            final OpenClassOptions.ParamsModel params = paramsList.get(i);

            // Rows are inflated into contentView with attachToRoot false, so each one is added by
            // the addView call at the end of this loop.
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.cell_openclass_search_options, contentView, false);
            TextView titleView = (TextView) cell.findViewById(R.id.tv_option_title);

            TagFlowLayout tagFlowLayout = (TagFlowLayout) cell.findViewById(R.id.tea_type_tags);
            // Each group's tags are backed by its own list of options.
            OpenClassParamAdapter adapter = new OpenClassParamAdapter(params.list);
            tagFlowLayout.setAdapter(adapter);
            // 默认选取第一个
            adapter.setSelectedList(0);

            titleView.setText(params.title);

            tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    // The layout reports a set, but only its first element is used, so each group
                    // works as a single choice.
                    Integer[] array = selectPosSet.toArray(new Integer[0]);

                    // No selection, or the option whose show_name matches this literal, removes
                    // the key, so that group sends no filter.
                    if (array.length == 0 || TextUtils.equals("不限", params.list.get(array[0]).show_name)) {
                        filterParams.remove(params.param);
                    } else {
                        filterParams.put(params.param, params.list.get(array[0]).value);
                    }
                }
            });

            contentView.addView(cell);
        }
    }

    private void resetFilters() {
        int count = contentView.getChildCount();
        // 跳过前两个不是选项行的子视图
        for (int i = 2; i < count; i++) {
            // Index 2 onward relies on rows having been appended after the two children from the
            // layout; each row is expected to contain the tea_type_tags view.
            View cell = contentView.getChildAt(i);
            TagFlowLayout tagFlowLayout = (TagFlowLayout) cell.findViewById(R.id.tea_type_tags);
            TagAdapter adapter = tagFlowLayout.getAdapter();

            // 默认选取第一个
            adapter.setSelectedList(0);
        }

        // The map is cleared here, including date, because clearSelection does not fire the date
        // listener.
        filterParams.clear();

        dateView.clearSelection();
    }

    public void show() {
        // Retries a failed options request before showing the panel.
        if (optionsFailed) {
            optionsFailed = false;
            loadOptions();
        }
        Activity activity = (Activity) getContext();
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // -1 is MATCH_PARENT for the width, and the height is the screen height in pixels.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, dm.heightPixels);

        // Detaches the panel from any previous parent so addView does not throw when it is already
        // attached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        decorView.addView(this, lp);
        // The panel starts one screen height below and slides up to 0.
        setTranslationY(dm.heightPixels);
        // setListener(null) clears the removal listener left by hide, so this slide-in finishing
        // does not remove the panel.
        animate()
                .translationY(0)
                .setDuration(200)
                .setListener(null)
                .start();
    }

    public void hide() {
        final Activity activity = (Activity) getContext();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        animate()
                .translationY(dm.heightPixels)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                        decorView.removeView(OpenClassFilterView.this);
                    }
                })
                .start();
    }

    /**
     * Follows window attachment through the two callbacks below.
     */
    public boolean attached;

    public boolean isAttached() {
        return attached;
    }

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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so taps on empty panel areas do not reach the views underneath.
        return true;
    }

    private static class OpenClassParamAdapter extends TagAdapter<OpenClassOptions.ParamItemModel> {

        public OpenClassParamAdapter(List<OpenClassOptions.ParamItemModel> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, OpenClassOptions.ParamItemModel model) {
            // Each option becomes an inflated TextView showing its show_name.
            TextView tag = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.call_back_item, parent, false);
            tag.setText(model.show_name);
            return tag;
        }
    }
}
