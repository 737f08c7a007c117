/*
 * Lists other open classes by the same teacher. initParam stores classId and teaId, loadData asks
 * OpenClassViewModel to load them, and the teacherLiveData observer puts the courses into
 * RecommendAdapter. A null result or a null or empty course list shows an empty page instead. A
 * text header and a grey footer are added to the list the first time courses arrive, and page-view
 * analytics follow resume, pause and the visible hint.
 */
package com.gardenor.ac.openclass.frag.tab;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.ac.openclass.bean.OpenClassPage;
import com.gardenor.ac.openclass.frag.view.OpenClassRecItemView;
import com.gardenor.ac.openclass.viewmodel.OpenClassViewModel;
import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.baseui.mvvm.lifecycle.AbsLifecycleFragment;
import com.gardenor.dasheng.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 大课老师其他大课推荐
 */
public class OpenClassRecFragment extends AbsLifecycleFragment {

    /**
     * Its adapter is set in initView; the header and footer are added later by addHeaderAndFooter.
     */
    @BindView(R.id.lv_course_history) ListView mRecycler;

    private OpenClassViewModel viewModel;

    private RecommendAdapter adapter;
    private String teaId;
    private String classId;

    @Override
    public void initView(View root) {
        ButterKnife.bind(this, root);

        adapter = new RecommendAdapter(getActivity());
        mRecycler.setAdapter(adapter);

        viewModel = createStateful(OpenClassViewModel.class);

        // Observed with this fragment as lifecycle owner, so results arrive only while it is
        // started and the observer is removed on destroy.
        viewModel.teacherLiveData.observe(this, new Observer<OpenClassPage>() {
            @Override
            public void onChanged(@Nullable OpenClassPage o) {
                render(o);
            }
            public void render(@Nullable OpenClassPage result) {
                if (result == null) {
                    showPageEmpty(R.drawable.icon_empty_content, "暂无可以推荐的课程");
                    return;
                }
                // A null course list counts as size 0.
                int size = result.courses == null ? 0 : result.courses.size();
                if (size <= 0) {
                    showPageEmpty(R.drawable.icon_empty_content, "暂无可以推荐的课程");
                    return;
                }

                adapter.setItems(result.courses);
                // Checking the header count means the header and footer are added only once, even
                // when results arrive again.
                if (mRecycler.getHeaderViewsCount() == 0) addHeaderAndFooter();
            }
        });

    }

    private void addHeaderAndFooter() {
        // 添加header, footer
        TextView headerView = new TextView(getActivity());
        headerView.setText("老师课程推荐");
        headerView.setTextColor(0xFF999999);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headerView.setPadding(DisplayUtil.dip2px(getContext(), 12f), DisplayUtil.dip2px(getContext(), 12f), 0, 0);
        mRecycler.addHeaderView( headerView);

        View footerView = new View(getActivity());
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 10f)));
        footerView.setBackgroundColor(0xFFECECEC);
        mRecycler.addFooterView(footerView);
    }

    @Override
    public void initParam(@Nullable Bundle args) {
        // With no arguments the page shows empty and classId and teaId stay null; loadData still
        // passes them to the view model.
        if (args == null) {
            showPageEmpty(R.drawable.icon_empty_content, "暂无可以推荐的课程");
            return;
        }
        this.classId = args.getString("classId");
        this.teaId = args.getString("teaId");
    }

    @Override
    public void loadData() {
        viewModel.loadTeacher(classId, teaId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 统计：Openclassmainpage
        MobclickAgent.onEvent(getActivity(), "Openclassmainpage", "推荐");
        if (getUserVisibleHint()) trackRecommendPage(true, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The list event is logged only when the tab becomes visible while resumed.
        if (isVisibleToUser && isResumed()) {
            // 统计：recommandlistOpenclassmainpage
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "recommandlistOpenclassmainpage", "推荐课程列表展示次数");
        }
        if (isResumed()) trackRecommendPage(isVisibleToUser, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) trackRecommendPage(false, false);
    }

    /**
     * 推荐页面统计
     * @param isVisibleToUser 是否可见
     * @param isMatchVisibility 仅用于区分是否由Tab触发
     */
    public void trackRecommendPage(boolean isVisibleToUser,boolean isMatchVisibility) {
        if (isVisibleToUser) {
            MobclickAgent.onPageStart("推荐");
        } else {
            MobclickAgent.onPageEnd("推荐");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_openclass_rec_layout;
    }

    /**
     * Each row is an OpenClassRecItemView that is reused through convertView, with its holder
     * stored in the view's tag.
     */
    public static class RecommendAdapter extends BaseAdapter {

        private Activity activity;
        private List<OpenClassPage.CourseItem> items;

        public RecommendAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position as the item, not the course.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecommendViewHolder holder;

            // A new row view is created only when the ListView has none to recycle.
            if (null == convertView) {
                convertView = new OpenClassRecItemView(activity);
                holder = new RecommendViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RecommendViewHolder) convertView.getTag();
            }

            ((OpenClassRecItemView) holder.itemView).setItemData(items.get(position));

            return convertView;
        }

        /**
         * items is replaced by reference with courses and the ListView is told to redraw; getCount
         * treats a null list as 0 rows.
         */
        public void setItems(List<OpenClassPage.CourseItem> courses) {
            if (items == null) {
                items = new ArrayList<>();
            }

            items = courses;

            notifyDataSetChanged();
        }
    }

    /**
     * Only keeps itemView, for ListView rows.
     */
    public static class RecommendViewHolder extends RecyclerView.ViewHolder {

        public RecommendViewHolder(View itemView) {
            super(itemView);
        }
    }

}
