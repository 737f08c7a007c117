/*
 * Shows a grid of free-trial teachers with their status, the number of trial lessons left, a link
 * to a trial report and, when the server reports one, a banner for a class not yet attended.
 * loadData starts a ClassInfoTask for page 1. The task fetches the data through TeacherDao and
 * passes the bean to onPostExecute, which refills the shared teaList, binds or refreshes the grid,
 * toggles the banner and report link, and tells the parent tab that loading has ended. Taps on the
 * report link, the banner or a teacher open other activities; the banner path first copies class
 * details into AppState static fields. onCreateView must run before init, because init looks up
 * its views in rootView.
 */
package com.gardenor.dasheng.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.bespoke.AtOnceTeacherDetailActivity;
import com.gardenor.dasheng.activity.bespoke.SetPersonalDataActivity;
import com.gardenor.dasheng.activity.course.CallTeacherActivity;
import com.gardenor.dasheng.activity.course.TestCourseReportActivity;
import com.gardenor.dasheng.callback.RefreshActionListener;
import com.gardenor.dasheng.callback.RefreshableListener;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.TeacherDao;
import com.gardenor.dasheng.bean.AtOnceHaveTestInfoBean;
import com.gardenor.dasheng.bean.AtOnceHaveTestInfoBean.CourDesInfoBean;
import com.gardenor.dasheng.bean.AtOnceHaveTestInfoBean.FreeClassInfoBean;
import com.gardenor.dasheng.bean.AtOnceHaveTestInfoBean.FreeTrailTeaBean;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.UiUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * 课程-立即预约 -已经有体验课
 * 
 */
public class AtOnceHaveTestClassFragment extends AbsNoTitleBaseFragment implements OnItemClickListener, RefreshableListener, TaskCallback {

    /**
     * Consecutive constants with the values 0, 1 and 2.
     */
    public static final int STATE_A = 0, STATE_B = STATE_A + 1, STATE_C = STATE_B + 1;

    private View rootView;

    private TextView tvTestNum;
    private TextView tvGotoReport;
    private ViewStub inClassStub;
    private View inClassView;

    /**
     * Copied from each successful response; nothing in this class reads it back.
     */
    private int totalPage = 0;
    private int pageSize = 13;

    /**
     * Set by loadPage before each request so that onPostExecute can tell a first-page load, which
     * replaces the list, from a later page, which appends to it.
     */
    private int currentPage = 1;
    /**
     * True until the first request with a network connection is started; it selects the full
     * loading animation over the lighter loading dialog.
     */
    private boolean isFirstLoad = true;
    /**
     * Tracks whether the unfinished-class banner is on screen, so the slide-in animation plays
     * once per appearance rather than on every reload.
     */
    private boolean inClassShown = false;

    /**
     * The adapter holds this same instance, so the list is cleared and refilled in place and never
     * reassigned; a new list would leave the grid showing the old one.
     */
    private List<FreeTrailTeaBean> teaList = new ArrayList<FreeTrailTeaBean>();
    private TeaListAdapter teaAdapter;
    private AtOnceHaveTestInfoBean haveTestInfo = null;
    private LinkedList<String> classNames;

    /**
     * Stays null unless setTabListener received a fragment that implements RefreshActionListener;
     * onPostExecute checks for null before calling it.
     */
    private RefreshActionListener parentTabListener;
    private Fragment parentFragment;
    /* 图片加载 */
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = initLayout(R.layout.fragment_atonce_havetestclass);
        return rootView;
    }

    /** 向上找tab fragment（用于通知父fragment加载完毕事件 ） */
    public void setTabListener(TabCourseNewFragment fragment) {
        // A null fragment fails instanceof, so the listener is left unchanged.
        if (fragment instanceof RefreshActionListener) {
            parentTabListener = (RefreshActionListener) fragment;
        }
    }

    /** 刷新按钮接口实现 */
    @Override
    public void refresh() {
        loadData();
    }

    @Override
    public void onShow() {
        // Shows the loading dialog only when there is nothing to display yet, so an already filled
        // grid is not covered.
        if (teaList == null || teaList.size() <= 0) {
            UiUtil.showLoading(mActivity, true);
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void init() {
        super.init();
        // rootView comes from onCreateView, so this lookup fails if init runs before the view is
        // created.
        tvTestNum = (TextView) rootView.findViewById(R.id.tv_test_num);
        tvGotoReport = (TextView) rootView.findViewById(R.id.tv_goto_report);
        inClassStub = (ViewStub) rootView.findViewById(R.id.in_class_stub);
        // Clicks go to this class's onClick override, which calls super first and then switches on
        // the view id.
        tvGotoReport.setOnClickListener(this);

        imageLoader = ImageLoader.getInstance();
        imageOptions = UiUtil.createEmptyPhotoOptions(mActivity);
    }

    @Override
    public void loadData() {
        // Every load requests page 1 only, so a refresh always replaces the list rather than
        // extending it.
        if (NetUtil.checkNet(mActivity)) {
            if (isFirstLoad) {
                startLoadingAnim();
            } else {
                if (teaList == null || teaList.size() == 0) {
                    UiUtil.showLoading(mActivity, true);
                }
            }

            loadPage(1);
            // Cleared right after the first request starts, so later loads use the dialog, and
            // only while the list is empty.
            isFirstLoad = false;
        } else {
            // Without a network connection no task starts, so any loading dialog is hidden here,
            // the error hint offers a tap to retry, and a toast is also shown.
            UiUtil.hideLoading();
            showErrorHint("未连接到网络,点击刷新~");
            UiUtil.showToast2(getContext(), "网络环境异常，请检查网络设置。");
        }
    }

    private void loadPage(int page) {
        currentPage = page;
        // Task id 1001 is the id onPostExecute checks before it treats the result as an
        // AtOnceHaveTestInfoBean.
        new ClassInfoTask(mActivity, this, 1001, page).execute(new Void[0]);
    }

    @Override
    public void onPostExecute(Object data, int taskId) {
        // The task can finish after the host activity is gone; returning here avoids touching
        // views of a finished activity.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Loading indicators are stopped and the parent is notified before the result is checked,
        // so every outcome, failure included, ends the spinner.
        stopLoadingAnim();
        UiUtil.hideLoading();
        if (parentTabListener != null) {
            parentTabListener.onLoadEnd();
        }
        // The task returns null when parsing throws a JSONException, and that case is reported as
        // a network problem.
        if (data == null) {
            UiUtil.showToast2(getContext(), "网络环境异常，请检查网络设置。");
            return;
        }
        if (taskId == 1001) {
            haveTestInfo = (AtOnceHaveTestInfoBean) data;
            // Any code other than 1 shows the server's message and keeps the current list and
            // views unchanged.
            if (haveTestInfo.code != 1) {
                UiUtil.showToast2(getActivity().getApplicationContext(), haveTestInfo.remindMsg);
                return;
            }
            if (currentPage == 1 && teaList != null) {
                teaList.clear();
            }

            totalPage = haveTestInfo.totalPage;
            /** 老师列表信息 */
            if (haveTestInfo.freeTrailTeaBeanList != null)
                teaList.addAll(haveTestInfo.freeTrailTeaBeanList);
            /** 加载listview模块start */
            if (teaAdapter == null) {
                // Created on the first successful response and bound to the grid only once; later
                // responses just notify it, since it already shares teaList.
                teaAdapter = new TeaListAdapter(teaList);
                // the teachers' grid shows the list, and a tap opens the teacher (onItemClick)
                android.widget.GridView grid = (android.widget.GridView) rootView.findViewById(R.id.gv_free_teachers);
                grid.setAdapter(teaAdapter);
                grid.setOnItemClickListener(this);
            } else {
                teaAdapter.notifyDataSetChanged();
            }

            /** 加载listview模块end */
            int num = currentPage;
            int ttPage = totalPage;

            if (haveTestInfo.freeClassInfo != null) {
                // 有未听课的
                if (inClassView == null) {
                    // create view stub
                    inClassView = inClassStub.inflate();
                    // The stub can be inflated only once, so the inflated view is kept in
                    // inClassView and reused on later loads.
                    inClassView.setOnClickListener(this);
                }
                if (!inClassShown) {
                    inClassShown = true;
                    // For example, with a pending class on two reloads in a row, the first plays
                    // the slide-in and the second only sees inClassShown is already true.
                    playInClassAnimation((ViewGroup) inClassView);
                }
            } else if (inClassShown) {
                // 隐藏
                inClassShown = false;
                // inClassView is non-null here, because inClassShown only becomes true after the
                // stub has been inflated.
                inClassView.setVisibility(View.GONE);
            }

            if (haveTestInfo.freeTrailReport == 1) {
                tvGotoReport.setVisibility(View.VISIBLE);
            } else {
                tvGotoReport.setVisibility(View.GONE);
            }

            // Fills the two placeholders of the can_test_num string with the remaining trial count
            // and the server-supplied text.
            tvTestNum.setText(String.format(getString(R.string.can_test_num), haveTestInfo.freeTrailTimes, haveTestInfo.freeTrailText));
        }
    }

    /**
     * Static and uses the application context for loading, so it holds no reference to the
     * fragment; callers pass the banner container.
     */
    public static void playInClassAnimation(final ViewGroup container) {
        Animation anim = AnimationUtils.loadAnimation(MainApplication.inst(), R.anim.push_bottom_in_yiyue);
        // Overrides whatever duration the animation resource declares with one second.
        anim.setDuration(1000);
        container.setVisibility(View.VISIBLE);
        container.startAnimation(anim);

        anim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The container was made visible just before the slide was started; an animation
                // on a GONE view never starts.
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the banner has settled, the call icon inside it starts its own animation,
                // so the two run one after the other.
                container.clearAnimation();

                final View view = container.findViewById(R.id.iv_inclass_call);
                Animation anim = AnimationUtils.loadAnimation(MainApplication.inst(), R.anim.unfinish_class_call_anim);
                view.startAnimation(anim);
                // Fill-before is set after the animation has started.
                anim.setFillBefore(true);
                anim.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_goto_report:
                // The report link needs a loaded response; before the first successful load a tap
                // does nothing.
                if (haveTestInfo == null) {
                    return;
                }
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Nowlessonpage", "体验报告");
                Intent goEvaluateReportIntent = new Intent(mActivity, TestCourseReportActivity.class);
                // is4rect is true only when the stored isJunior value is exactly "1"; a missing
                // value gives false.
                String isFree = SharedPreferenceUtil.getStringValueFromSP("UserInfo", "isJunior");
                if ("1".equals(isFree)) {
                    goEvaluateReportIntent.putExtra("is4rect", true);
                } else {
                    goEvaluateReportIntent.putExtra("is4rect", false);
                }

                // Without course details the report screen is still opened, just without the
                // appointment, teacher and course extras.
                if (haveTestInfo.courDesInfoBean != null) {
                    CourDesInfoBean info = haveTestInfo.courDesInfoBean;
                    goEvaluateReportIntent.putExtra("appointID", info.courInfoAppointId);
                    goEvaluateReportIntent.putExtra("teaID", info.courInfoTeaId);
                    goEvaluateReportIntent.putExtra("courseID", info.courInfoCourseId);
                    goEvaluateReportIntent.putExtra("isHasLessonRemark", info.courInfoIsEvaluate);
                }

                mActivity.startActivity(goEvaluateReportIntent);
                break;
            case R.id.rl_in_class:
                // 进入教室
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Nowlessonpage", "入未完成课教室");
                Intent intent = new Intent(mActivity, CallTeacherActivity.class);
                // With no pending class a tap does nothing; otherwise AppState is filled before
                // the activity starts, so the new screen can read those static fields.
                if (haveTestInfo != null && haveTestInfo.freeClassInfo != null) {
                    FreeClassInfoBean classInfo = haveTestInfo.freeClassInfo;
                    AppState.teaPic = classInfo.classTeaPic;
                    AppState.appointId = classInfo.classAppointId;
                    AppState.courseName = classInfo.classCourseName;
                    AppState.startTime = classInfo.classStartTime;
                    AppState.teaName = classInfo.classTeaName;
                    intent.putExtra("teaId", classInfo.classTeaId);
                    intent.putExtra("callACTeacher", classInfo.classTeaReply);
                    intent.putExtra("acJson", classInfo.classAcJson);
                    intent.putExtra("teaName", classInfo.classTeaName);
                    intent.putExtra("teaAvatar", classInfo.classTeaPic);
                    intent.putExtra("topicId", classInfo.classCourseId);
                    intent.putExtra("course_pdf_url", classInfo.classCourseUrl);
                    intent.putExtra("courseName", classInfo.classCourseName);
                    intent.putExtra("classId", classInfo.classAppointId);

                    mActivity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Nowlessonteahead");
        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Nowlessonpage", "老师头像");
        // The bean comes straight from teaList by position because the adapter's getItem returns
        // null.
        FreeTrailTeaBean itemData = teaList.get(position);
        boolean isYyStudent = "y".equals(AppState.autoRenewFlag);
        boolean isPackageStudent = "n".equals(AppState.autoRenewYes);
        // Only users asked to set their data (showSetSelfData, autoRenewFlag "y") who have not set
        // it (isSetUserIdentity, autoRenewYes "n") go to the personal-data screen.
        // Everyone else goes to the teacher detail page.
        if (isYyStudent && isPackageStudent) {
            Intent oneSubIntent = new Intent(mActivity, SetPersonalDataActivity.class);
            oneSubIntent.putExtra("teaId", itemData.freeTrailteaId);
            mActivity.startActivity(oneSubIntent);
            return;
        }
        Intent i = new Intent(mActivity, AtOnceTeacherDetailActivity.class);
        i.putExtra("teaId", itemData.freeTrailteaId);
        mActivity.startActivity(i);
    }

    /**
     * Inner, not static, because getView uses the fragment's activity and its imageLoader and
     * imageOptions.
     */
    public class TeaListAdapter extends BaseAdapter {
        private List<FreeTrailTeaBean> teaList = null;

        public TeaListAdapter(List<FreeTrailTeaBean> l) {
            teaList = l;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return teaList == null ? 0 : teaList.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null; callers must index the list themselves, as onItemClick does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Read before the view is recycled; the position must be inside the shared list.
            FreeTrailTeaBean freeTrailTeaBean = teaList.get(position);

            // ListView每加载一个item就要run this method.
            if (convertView == null) {
                holder = new ViewHolder();

                // Inflated with a null parent, so the item layout's own layout parameters are not
                // applied.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.atonce_grid_item, null);
                holder.ivTea = (ImageView) convertView.findViewById(R.id.iv_tea);
                holder.tvTeaName = (TextView) convertView.findViewById(R.id.tv_teaName);
                holder.ivInCall = (ImageView) convertView.findViewById(R.id.iv_in_call);
                holder.ivOnline = (ImageView) convertView.findViewById(R.id.iv_online);
                holder.tvTimeNum = (TextView) convertView.findViewById(R.id.tv_timeNum);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Teaching time is shown as the raw value followed by the hours suffix.
            holder.tvTimeNum.setText(freeTrailTeaBean.freeTrailTeachTime + "小时");
            holder.tvTeaName.setText(freeTrailTeaBean.freeTrailTeaName);

            // Status 0 shows the offline badge, 1 the online badge, and 2 hides the badge and
            // shows the in-call icon. Any other value leaves both icons as the recycled view last
            // had them.
            if (freeTrailTeaBean.freeTrailTeaStatus == 0) {
                holder.ivInCall.setVisibility(View.GONE);
                holder.ivOnline.setVisibility(View.VISIBLE);
                holder.ivOnline.setBackgroundResource(R.drawable.tea_class_states_offline);
            } else if (freeTrailTeaBean.freeTrailTeaStatus == 1) {
                holder.ivInCall.setVisibility(View.GONE);
                holder.ivOnline.setVisibility(View.VISIBLE);
                holder.ivOnline.setBackgroundResource(R.drawable.tea_class_states_online);

            } else if (freeTrailTeaBean.freeTrailTeaStatus == 2) {
                holder.ivOnline.setVisibility(View.GONE);
                holder.ivInCall.setVisibility(View.VISIBLE);
            }

            /** 加载图片（头像） */
            imageLoader.displayImage(freeTrailTeaBean.freeTrailTeaPic, holder.ivTea, imageOptions);
            // The avatar is loaded asynchronously by the shared image loader into the recycled
            // ImageView.
            return convertView;
        }
    }

    /**
     * Caches an item's child views in the view's tag, so a recycled view skips the findViewById
     * lookups.
     */
    public static class ViewHolder {
        public ImageView ivTea;
        public TextView tvTeaName;
        public TextView tvTimeNum;
        public ImageView ivInCall;
        public ImageView ivOnline;
    }

    /** 加载老师列表的异步任务 */
    private static class ClassInfoTask extends BaseAsyncTask {
        /**
         * The page number is sent with the request; it is fixed when the task is built, so every
         * task fetches exactly one page.
         */
        int page;

        public ClassInfoTask(Activity inActivity, TaskCallback inCallBack, int inTaskId, int page) {
            super(inActivity, inCallBack, inTaskId);
            this.page = page;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // loadPage always calls execute with an empty Void array, so this cast holds.
            return requestData((Void[]) params);
        }

        protected AtOnceHaveTestInfoBean requestData(Void... params) {
            AtOnceHaveTestInfoBean info = null;
            try {
                // The request uses the user id held in AppState, so that must be set before
                // loading.
                info = TeacherDao.fetchFreeTailTeachers(AppState.userId, mAppContext, page);
            } catch (JSONException e) {
                // A JSON parse failure is only logged, and null is returned, which onPostExecute
                // treats as a failed load.
                e.printStackTrace();
            }
            return info;
        }
    }

}
