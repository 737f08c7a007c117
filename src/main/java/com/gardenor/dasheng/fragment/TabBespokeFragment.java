/*
 * Shows a pageable, pull-to-refresh list of teachers open for booking at a chosen date and time,
 * filtered by course and gender values kept in public static fields. Each load goes through
 * loadList, which starts a BookClassLoadTask with request code 1001. The result comes back to
 * onPostExecute, which fills the teacherList shared with the adapter, sets the date and time
 * labels from the server's default time, and switches between the list and a placeholder. pageNum
 * and totalPages drive paging: pull-down restarts at page 1 and pull-up moves on while pages
 * remain. The picker dialogs report back through the static nested callbacks, which reload from
 * page 1.
 */
package com.gardenor.dasheng.fragment;

import android.app.Activity;
import com.gardenor.afast.log.Logger;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.account.MyCollectTeacherActivity;
import com.gardenor.dasheng.activity.bespoke.SearchTeaNameActivity;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.adapter.TeacherListAdapter;
import com.gardenor.dasheng.dao.TeacherDao;
import com.gardenor.dasheng.bean.BookClassInfo;
import com.gardenor.dasheng.bean.BookTeaBean;
import com.gardenor.dasheng.config.AppConfig2;
import com.gardenor.dasheng.core.AbsBaseFragment;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.callback.AppointSuccessListener;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.view.DateDialog;
import com.gardenor.dasheng.view.DateSelectDialog;
import com.gardenor.dasheng.view.CourseTypeDialog;
import com.gardenor.dasheng.view.GenderSelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;

/**
 * Acts as its own listener for clicks, refreshes, task results, booking success and delayed
 * handler messages, so every reload path ends in loadList or a direct BookClassLoadTask and comes
 * back through onPostExecute.
 */
public class TabBespokeFragment extends AbsBaseFragment implements OnItemClickListener, OnRefreshListener2<ListView>, AppointSuccessListener, BaseAsyncTask.TaskCallback, WeakHandler.MessageListener {

    static final String TAG = TabBespokeFragment.class.getName();

    /**
     * Course filter passed to each load; public and static, so code outside this fragment can
     * change it, and onResume's reset and onAppointSuccess put it back to "all".
     */
    public static String goodFilter = "all";
    public static String sexFilter = "all";
    /**
     * Read and cleared by onResume, which then reloads page 1 with the current filters.
     */
    public static boolean needReload = false; // 是否需要重新加载
    /**
     * Decides the colour of the right title text on each onResume; cleared when onResume resets
     * the filters.
     */
    public static boolean colorChanged = false; // 更改筛选的图标颜色

    private RelativeLayout timeLayout;
    private ImageView noResultImage;
    TextView dateText;
    TextView timeText;
    private RelativeLayout noResultLayout;

    private TextView noticeText;
    private TextView leftText;
    private TextView rightText;
    private PullToRefreshListView listView;

    private TeacherListAdapter adapter;
    /**
     * Its only message is the delayed one posted by isNetworkAvailable, which WeakHandler passes
     * to handleMsg.
     */
    private final Handler handler = new WeakHandler(this);

    /**
     * Filled by buildDateMaps with 14 days, mapping a display label such as "今天" to its yyyy-MM-dd
     * date; dateToDisplay is the reverse lookup.
     */
    Map<String, String> displayToDate = null;
    Map<String, String> dateToDisplay = null;
    /**
     * Stays "all" until the first result replaces it with the server's default date; the time
     * works the same way.
     */
    String selectedDate = "all";
    String selectedTime = "all";
    private View layoutView = null;

    /**
     * The same list object is handed to the adapter, so it is only cleared and appended to, never
     * replaced.
     */
    private List<BookTeaBean> teacherList = new ArrayList<BookTeaBean>();
    /**
     * One-based page requested by the next load; totalPages comes from the last response whose
     * code was 1.
     */
    int pageNum = 1;
    private int totalPages = 0;

    /**
     * Lets the first onResume skip the reset check.
     */
    private boolean skipFirstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = initLayout(R.layout.fragment_tab_bespoke);
        return layoutView;
    }

    @Override
    protected String getNetUnavailableHint() {
        return "未连接到网络,\n连接到网络后即可预约课程啦~";
    }

    @Override
    public void init() {
        super.init();
        initTitle("收藏的老师", "约课", "筛选");
        // Registers this fragment, an AppointSuccessListener, with the application object.
        MainApplication.inst().addListener(this, 0);
        timeLayout = (RelativeLayout) layoutView.findViewById(R.id.rl_bookClass_time);
        dateText = (TextView) layoutView.findViewById(R.id.tv_bookClass_date);
        timeText = (TextView) layoutView.findViewById(R.id.tv_bookClass_time);
        noResultLayout = (RelativeLayout) layoutView.findViewById(R.id.rl_bookClass_noresult);
        noticeText = (TextView) layoutView.findViewById(R.id.tv_bookClass_noti);
        leftText = (TextView) layoutView.findViewById(R.id.tv_left);
        rightText = (TextView) layoutView.findViewById(R.id.tv_right);
        listView = (PullToRefreshListView) layoutView.findViewById(R.id.lv_bookClass_tealist);
        noResultImage = (ImageView) layoutView.findViewById(R.id.iv_bookClass_nores);

        // initListView has to run before any load, because loadList calls adapter.releasePlayer.
        buildDateMaps();
        initListView();

    }

    @Override
    public void setEventListener() {
        super.setEventListener();
        timeLayout.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void loadData() {
        super.loadData();
        startLoadingAnim();
        loadList();
    }

    @Override
    public void refresh() {
        loadData();
    }

    /**
     * Any audio still playing in the adapter is released first. The task copies the date, time,
     * filters and page at construction, so a change made while it runs applies only to the next
     * load. With no network it shows the no-network placeholder and closes the loading dialog
     * without starting a task.
     */
    final void loadList() {
        Logger.d(TAG, "load()--->");
        adapter.releasePlayer();

        if (NetUtil.checkNet(mActivity)) {
            new BookClassLoadTask(mActivity, selectedDate, selectedTime, goodFilter, sexFilter, pageNum, this, 1001).execute();
        } else {
            noResultLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            noticeText.setText("未连接到网络");
            dismiss(loadingDialog);
            noResultImage.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.iv_bookclass_nonet));
        }

    }

    // 日期格式转换MM月dd日 EEEE
    private void buildDateMaps() {

        // Both maps are rebuilt from scratch on each call.
        dateToDisplay = new HashMap<String, String>();
        displayToDate = new HashMap<String, String>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calendar.getTimeInMillis());
        // The day is stepped back once because the loop adds a day before each entry, so entry 0
        // is today and entry 13 is 13 days ahead.
        calendar.add(Calendar.DAY_OF_YEAR, -1);

        String strDay;
        for (int i = 0; i < 14; i++) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            strDay = (String) DateFormat.format("MM月dd日 (EEEE)", calendar);
            String strDate = (String) DateFormat.format("yyyy-MM-dd", calendar);
            // Entry 0 is shown as "今天"; entry 1 keeps only the text after "日 " (the bracketed
            // weekday) behind "明天 "; later entries keep the full "MM月dd日 (EEEE)" text.
            if (i == 0) {
                strDay = "今天";
            } else if (i == 1) {
                Logger.e(TAG, "strDa1-->" + strDay);
                String strDa2 = "";
                try {
                    // If the split finds no "日 ", the exception is logged and strDa2 stays empty,
                    // so the label becomes just "明天 ".
                    strDa2 = strDay.split("日 ")[1];
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (PatternSyntaxException e) {
                    e.printStackTrace();
                }
                strDay = "明天 " + strDa2;
                Logger.e(TAG, "strDa2-->" + strDay);
            }

            displayToDate.put(strDay, strDate);
            dateToDisplay.put(strDate, strDay);
        }

    }

    private void initListView() {

        // Pull-up stays enabled only while pages remain; onPostExecute switches to PULL_FROM_START
        // on the last page.
        listView.setMode(Mode.BOTH);// 支持上拉刷新和下拉刷新

        // 设置用户界面
        // 上拉加载时的提示信息布局
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");// 刚开始上拉时的提示
        endLabels.setRefreshingLabel("正在加载...");// 加载中
        endLabels.setReleaseLabel("松开加载更多...");// 继续上拉时的提示

        // 下拉刷新时的提示信息布局
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚开始下拉时的提示
        startLabels.setRefreshingLabel("正在加载...");// 下拉刷新中
        startLabels.setReleaseLabel("松开刷新...");// 下拉刷新中，继续下拉时的提示

        listView.setScrollingWhileRefreshingEnabled(true);// 当在刷新的时候允许继续的滑动

        // 显示内容
        adapter = new TeacherListAdapter(mActivity, teacherList);
        ListView actualListView = listView.getRefreshableView();
        // The animation adapter wraps the teacher adapter and needs the inner ListView from
        // getRefreshableView, not the pull-to-refresh wrapper.
        com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter listAnimAdapter = new com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter(adapter);
        listAnimAdapter.setAbsListView(actualListView);
        listView.setAdapter(listAnimAdapter); // 设置适配器
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TabBespokeFragment.class.getSimpleName());
        MobclickAgent.onResume(getActivity());
        // The flag is cleared before the task starts so a later resume doesn't repeat the load;
        // the current filters are kept and the load starts from page 1.
        if (needReload) {
            needReload = false;
            pageNum = 1;
            startLoadingAnim();
            new BookClassLoadTask(mActivity, selectedDate, selectedTime, goodFilter, sexFilter, pageNum, this, 1001).execute();
        }
        // The first resume only clears AppConfig2.needResetBespoke and the skip flag. On later
        // resumes, a set flag with the network up resets every filter and the page, then reloads
        // with the loading dialog.
        if (!skipFirstResume) {
            if (AppConfig2.needResetBespoke && NetUtil.checkNet(mActivity)) {
                // Inverts a flag known to be true, which clears it so the reset runs once.
                AppConfig2.needResetBespoke = !AppConfig2.needResetBespoke;
                colorChanged = false;
                goodFilter = "all";
                sexFilter = "all";
                selectedDate = "all";
                selectedTime = "all";
                pageNum = 1;
                showLoadingDialog();
                loadList();
            }
        } else {
            AppConfig2.needResetBespoke = false;
            skipFirstResume = false;
        }
        Logger.d("dbg","mIsChangeColor >>>"+colorChanged);
        if (colorChanged) {
            rightText.setTextColor(mActivity.getResources().getColor(R.color.main_wordyellow_color));
        } else {
            rightText.setTextColor(mActivity.getResources().getColor(R.color.main_word_color));
        }
        // Redraws the rows, which picks up any change made by other screens to the shared list
        // items.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_bookClass_time:// 点击日期和时间打开弹起框
                Logger.d(TAG, "现在小时数。。。" + new Date().getHours());
                // The date label's current text seeds whichever picker opens, together with
                // selectedTime.
                displayDate = dateText.getText().toString();
                // During the 23:00 hour the DateDialog opens; at any other hour the
                // DateSelectDialog does.
                if (new Date().getHours() == 23) {
                    showDatePicker();
                } else {
                    showTimePicker();
                }

                break;

            case R.id.tv_right:// 跳转至筛选老师界面
            {
                Intent intent = new Intent(getActivity(), SearchTeaNameActivity.class);
                // The current filters go to the search screen as "def_good" and "def_sex".
                intent.putExtra("def_good", goodFilter);
                intent.putExtra("def_sex", sexFilter);
                getActivity().startActivity(intent);
            }
            break;

            case R.id.tv_left:
            {
                Intent intent = new Intent(mActivity, MyCollectTeacherActivity.class);
                mActivity.startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        // The time label shows DateUtil.currentTimeText until the first result replaces it with
        // the server's default time.
        String date = DateUtil.currentTimeText();
        timeText.setText(date);
    }

    public void showDatePicker() {
        // The screen's pixel size is passed to the dialog; the window opens at the bottom with the
        // dialogstyle animation.
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        int SCREEN_WIDTH = displaysMetrics.widthPixels;
        int SCREEN_HEIGHT = displaysMetrics.heightPixels;
        DateDialog dd = new DateDialog(mActivity, new DateDialogCallback(this), SCREEN_WIDTH, SCREEN_HEIGHT,
                "选择时间", displayDate, selectedTime);

        Window window = dd.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle);
        dd.setCancelable(true);
        dd.show();
    }

    public void showTimePicker() {
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        int SCREEN_WIDTH = displaysMetrics.widthPixels;
        int SCREEN_HEIGHT = displaysMetrics.heightPixels;
        DateSelectDialog dialog = new DateSelectDialog(mActivity, new TimeDialogCallback(this), SCREEN_WIDTH, SCREEN_HEIGHT, "选择时间", displayDate, selectedTime);
        Window window = dialog.getWindow();
        // 在底部弹出
        window.setGravity(Gravity.BOTTOM);
        // 添加动画
        window.setWindowAnimations(R.style.dialogstyle);
        dialog.setCancelable(true);
        dialog.show();
    }

    /***
     * 加载数据对话框
     */
    protected Dialog loadingDialog;

    public void showLoadingDialog() {
        // Created once and reused; onPostExecute and onPause dismiss it.
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.createLoadingDialog(mActivity, R.style.MyBlackBgLoadingDialog, R.layout.loading_blackdialog_round, R.drawable.animation_white_list, R.id.iv_whiteloading_list);
        }
        loadingDialog.show();
    }

    @Override
    public void onPostExecute(Object retObject, int requestCode) {
        // Results that arrive after the activity has gone or is finishing are dropped before any
        // view is touched.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        showContent();
        stopLoadingAnim();
        dismiss(loadingDialog);

        switch (requestCode) {
            case 1001: {

                BookClassInfo bean = (BookClassInfo) retObject;
                listView.onRefreshComplete();

                // A null result comes from a JSON parse failure in the task; for a later page the
                // page number is stepped back and the loaded rows kept, otherwise the list is
                // hidden and the placeholder shown.
                if (bean == null) {
                    DialogUtil.showLoadFailed(mActivity);
                    if (pageNum > 1) {
                        pageNum--;
                        return;
                    }
                    noResultLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    return;
                }

                // A code of 1 means teacher rows are present; 202, 203 and 204 choose the
                // placeholder image.
                int code = DensityUtil.parseInt(bean.code);

                // Page 1 replaces the list instead of extending it. The clear happens for any
                // code, though for codes other than 1 the list is hidden.
                if (1 == pageNum) {
                    teacherList.clear();
                }

                String defualtTime = bean.defaultTime;
                Logger.d(TAG, "bean.defaultTime--->" + bean.defaultTime);
                String strDate = DateUtil.toDisplayDate(defualtTime);
                dateText.setText(strDate);

                String strTime = DateUtil.format(defualtTime, "HH:mm");
                timeText.setText(strTime);

                // The server's default time becomes the selection, so later pages and refreshes
                // query the same slot. Example: a default time on the 5th at 14:30 gives
                // selectedDate for that day and selectedTime "14:30".
                selectedDate = DateUtil.format(defualtTime, "yyyy-MM-dd");
                selectedTime = strTime;

                // Stored as "yyyy-MM-dd:" followed by the id DensityUtil.toTimeId gives for the
                // HH:mm time.
                AppConfig2.bookDateTime = new StringBuilder(String.valueOf(selectedDate)).append(":").append(DensityUtil.toTimeId(selectedTime)).toString();

                if (1 == code) { // 判断是否有数据
                    noResultLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    totalPages = bean.totalPageNum;
                    Logger.d(TAG, "mTotalPageNum-->" + totalPages);
                    List<BookTeaBean> teacherData = bean.TeacherList;

                    int totalSize = teacherData.size();

                    for (int i = 0; i < totalSize; i++) {
                        BookTeaBean teacher = teacherData.get(i);
                        teacherList.add(teacher);
                    }

                    // On the last page pull-up is turned off. Example: pageNum 3 with totalPages 3
                    // gives PULL_FROM_START, while pageNum 1 with totalPages 3 keeps BOTH.
                    if (pageNum >= totalPages) {
                        listView.setMode(Mode.PULL_FROM_START);
                    } else {
                        listView.setMode(Mode.BOTH);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    noResultLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    // Codes 202 and 204 share one image and 203 has its own; any other code keeps
                    // the image already shown, with the server's remindMsg as text.
                    switch (code) {
                        case 202:
                            noResultImage.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.nowordimg));
                            break;
                        case 203:
                            noResultImage.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.iv_bookclass_holiday));
                            break;
                        case 204:
                            noResultImage.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.nowordimg));
                            break;

                        default:
                            break;
                    }

                    noticeText.setText(bean.remindMsg);
                }
            }
            break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When offline, isNetworkAvailable posts the delayed message that ends the refresh
        // animation and shows a toast.
        if (isNetworkAvailable()) {
            String label = DateUtils.formatDateTime(mActivity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            // A pull-down always goes back to page 1 with the current filters, so onPostExecute
            // replaces the rows.
            pageNum = 1;
            loadList();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isNetworkAvailable()) {
            // Pages only advance while pageNum is below totalPages; a failed load later steps
            // pageNum back in onPostExecute.
            if (pageNum < totalPages) {
                pageNum++;
                loadList();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing closes the loading dialog and releases the adapter's player, so no dialog or
        // audio outlives the visible screen.
        dismiss(loadingDialog);
        MobclickAgent.onPageEnd(TabBespokeFragment.class.getSimpleName());
        MobclickAgent.onPause(getActivity());
        adapter.releasePlayer();
    }

    /***
     * 判断网络连接，无网络时延迟发送断网提示
     */
    private boolean isNetworkAvailable() {
        // Returns false when the activity is null or the network is down; only the second case
        // posts message 0 with a 500 ms delay.
        boolean flag = false;
        if (mActivity != null) {
            if (!NetUtil.checkNet(mActivity)) {
                handler.sendEmptyMessageDelayed(0, 500);
            } else {
                flag = true;
            }
        }
        return flag;
    }

    // 查看老师详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // getWifi and getNetWork come from the base class; only when both are false is the
        // no-network dialog shown instead of the detail screen.
        if (!getWifi() && !getNetWork()) {
            DialogUtil.showNoNetwork(mActivity);
        } else {
            // List positions are one ahead of teacherList indices, so position - 1 picks the
            // tapped row's teacher, whose teaId goes to the detail screen.
            BookTeaBean teacher = teacherList.get(position - 1);
            Intent intent = new Intent(mActivity, TeacherDetailActivity.class);
            intent.putExtra("coll_tea_id", teacher.teaId);
            startActivity(intent);
        }
    }

    @Override
    public void onAppointSuccess() {
        // mActivity is fetched again, and the reload is skipped while the fragment has no
        // activity.
        mActivity = getActivity();
        if (mActivity != null) {
            goodFilter = "all";
            sexFilter = "all";
            selectedDate = "all";
            selectedTime = "all";
            pageNum = 1;
            loadList();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Runs 500 ms after an offline check, so it checks again that the activity is still usable
        // before ending the refresh and showing the toast.
        if (mActivity != null && !mActivity.isFinishing()) {
            listView.onRefreshComplete();
            DialogUtil.showToast(mActivity, "网络已断开，请重新连接后刷新");
        }
    }

    DateDialog.DatePickCallback dateDialogListener;

    DateSelectDialog.DateSelectListener timeDialogListener;

    CourseTypeDialog.OnCourseTypeSelectedListener goodDialogListener;

    GenderSelectDialog.OnGenderSelectedListener listener;

    /**
     * Static, so it holds no reference to the fragment; the result reaches the callback with the
     * request code given here.
     */
    private static class BookClassLoadTask extends BaseAsyncTask {
        RelativeLayout noResultLayout;
        PullToRefreshListView listView;
        String date;
        String time;
        String good;
        String sex;
        int page;

        public BookClassLoadTask(Activity activity, String date, String time, String good, String sex, int page, TaskCallback callback, int requestCode) {
            super(activity, callback, requestCode);
            this.date = date;
            this.time = time;
            this.good = good;
            this.sex = sex;
            this.page = page;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return loadBookClassInfo();
        }

        protected BookClassInfo loadBookClassInfo(Void... params) {
            BookClassInfo info;
            try {
                // The user id, the copied slot and filters, the page and fixed extra arguments
                // ("all", "", 0) go to TeacherDao.searchTeachers.
                info = TeacherDao.searchTeachers(AppConfig2.userId, date, time, good, sex, "all", page, mAppContext, "", 0);
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSONException becomes a null result, which onPostExecute treats as a failed
                // load.
                info = null;
            }
            return info;
        }

    }

    /**
     * Set from the date label on each click just before a picker opens.
     */
    private String displayDate = "";
    protected MediaPlayer mediaPlayer = null;

    /**
     * The time picker's answer: the list is loaded again, from page 1, for the chosen date
     * (yyyy-MM-dd) and time (HH:mm).
     */
    static class TimeDialogCallback implements DateSelectDialog.DateSelectListener {
        private final TabBespokeFragment fragment;

        TimeDialogCallback(TabBespokeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onDateSelected(String date, String time) {
            // The yyyy-MM-dd date is turned back into its display label through dateToDisplay; a
            // date outside the 14 built days gives null.
            fragment.dateText.setText(fragment.dateToDisplay.get(date));
            fragment.timeText.setText(time);
            fragment.selectedDate = date;
            fragment.selectedTime = time;
            fragment.pageNum = 1;
            // Unlike a pull-down, a picker choice shows the blocking loading dialog while the new
            // page 1 loads.
            fragment.showLoadingDialog();
            fragment.loadList();
        }
    }

    /** The same, from the picker of tomorrow's times (during the 23:00 hour). */
    static class DateDialogCallback extends TimeDialogCallback implements DateDialog.DatePickCallback {
        DateDialogCallback(TabBespokeFragment fragment) {
            super(fragment);
        }
    }
}
