/*
 * Shows a paged list of open classes in a pull-to-refresh list and lets the user follow or
 * unfollow a class from its row. Loads start in onViewCreated and on refresh. Each one sends a
 * GradingRequestTask whose reply returns to onPostExecute with a request code: 1004 for the first
 * page, 1001 for the next page, 1002 for follow and 1003 for unfollow. Page replies rebuild
 * courseList, which the CourseListAdapter shares, and then reset the pull mode from currentPage
 * and totalPages. Follow replies replace the row at the shared position field that the item
 * callbacks set, and a WeakHandler redraws the list every 20 seconds between onResume and onStop.
 */
package com.gardenor.dasheng.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.adapter.CourseListAdapter;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.OpenClassFollowBean;
import com.gardenor.dasheng.bean.OpenClassListBean;
import com.gardenor.dasheng.bean.OpenClassListItemBean;
import com.gardenor.dasheng.bean.UserSampleRep;
import com.gardenor.dasheng.config.AppConfig2;
import com.gardenor.dasheng.core.AbsBaseFragment;
import com.gardenor.dasheng.core.ActivityLifeCycleListener;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dialog.DialogUtils;
import com.gardenor.dasheng.dialogfragment.SignUpSuccDialogFragment;
import com.gardenor.dasheng.listener.CourseListener;
import com.gardenor.dasheng.callback.RefreshActionListener;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.net.task.GradingRequestTask;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.WeakHandler;
import com.google.gson.reflect.TypeToken;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list, pull, task and handler callbacks itself, so every request reply and handler
 * message comes back through this one object.
 */
public class OpenCourseFragment extends AbsBaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, CourseListener, ActivityLifeCycleListener,
        BaseAsyncTask.TaskCallback, WeakHandler.MessageListener {

    public static final int PAGE_SIZE = 60;

    public static final int FLAG_NONE = 0;

    private PullToRefreshListView listView;

    private CourseListAdapter adapter;
    /**
     * Set in onStop and cleared in onResume; while it is true, handleMsg does not reschedule the
     * 20-second redraw, so the chain ends on its next tick.
     */
    private boolean isStopped = false;
    /**
     * The adapter holds this same list instance; index 0 may be the viewType 1 placeholder for the
     * public list, so indexes here match the adapter's row positions.
     */
    private List<OpenClassBean> courseList = new ArrayList<OpenClassBean>();
    private WeakHandler handler = new WeakHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setShowTitle(false);
        View view = initLayout(R.layout.activity_main_tab_course_public);
        // Only finds listView here; the adapter is created later in initPullToRefresh during
        // onViewCreated.
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initPullToRefresh must run before updatePublicList, because it creates the adapter that
        // updatePublicList and onResume use.
        bindListeners();
        initPullToRefresh();
        loadFirstPage();
        updatePublicList();
    }

    //与父Fragment保持联系,产生联动效果
    private Fragment parentFragment;
    private RefreshActionListener listener;

    /**
     * Call this before the view is created, or updatePublicList finds no parent. The refresh
     * listener is set only when the parent implements RefreshActionListener.
     */
    public void setParentFragment(TabCourseNewFragment fragment) {
        parentFragment = fragment;
        if (parentFragment instanceof RefreshActionListener) {
            listener = (RefreshActionListener) fragment;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        isStopped = false;
        // Removing any pending 1001 first keeps a single redraw chain, even when the fragment
        // resumes several times.
        handler.removeMessages(1001);
        handler.sendEmptyMessage(1001);
    }

    @Override
    public void onStop() {
        isStopped = true;
        super.onStop();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Rebinds listeners and reloads page 1 and the public list as on first creation, but keeps
        // the existing adapter.
        bindListeners();
        loadFirstPage();
        updatePublicList();
    }

    private void bindListeners() {
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }


    private void initViews(View view) {
        setShowTitle(false);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView_courseManger);
    }

    private UserSampleRep userSample;

    // 从父Fragment取公共列表交给适配器
    private void updatePublicList() {
        if (parentFragment instanceof TabCourseNewFragment) {
            userSample = ((TabCourseNewFragment) parentFragment).getUserSample();
            // Kept in userSample so that handleCourseList can decide whether to insert the
            // placeholder row for the public list.
            adapter.setPublicList(userSample.publicBeanlist);
        }
    }

    //是否第一次加载
    private boolean firstLoad = true;

    private void loadFirstPage() {
        // The loading animation shows only on the first call; later reloads rely on the
        // pull-to-refresh header instead.
        if (firstLoad) {
            startLoadingAnim();
        }
        firstLoad = false;

        String url = ServerConfig.serverUrl + "/OpenClass/getList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AppConfig2.userId);
        // Always asks for page 1; currentPage goes back to 1 only when a successful reply reaches
        // handleCourseList.
        params.put("page", "1");
        new GradingRequestTask(getActivity(), url, params, this, 1004, false).execute();
    }

    private void loadNextPage() {
        // currentPage is raised before sending, and onPostExecute lowers it again when the reply
        // is null. Example: with currentPage 1 and totalPages 3, page 2 is requested; a null reply
        // sets currentPage back to 1, so the next pull retries page 2.
        if (currentPage < totalPages) {
            String url = ServerConfig.serverUrl + "/OpenClass/getList";
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", AppConfig2.userId);
            params.put("page", String.valueOf(++currentPage));
            new GradingRequestTask(getActivity(), url, params, this, 1001, false).execute();
        }
    }

    private int totalPages = 0; // 总页数
    private int currentPage = 1; //当前页码

    // 关注公开课
    private void followClass(String classId) {
        String url = ServerConfig.serverUrl + "/OpenClass/follow";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AppConfig2.userId);
        params.put("classId", classId);
        new GradingRequestTask(getActivity(), url, params, this, 1002, false).execute();
    }

    // 取消关注公开课
    private void unfollowClass(String classId) {
        String url = ServerConfig.serverUrl + "/OpenClass/unfollow";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AppConfig2.userId);
        params.put("classId", classId);
        new GradingRequestTask(getActivity(), url, params, this, 1003, false).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Without wifi or mobile data no request is sent; message 0, handled 500 ms later, closes
        // the refresh header and shows the disconnect toast.
        if (getWifi() || getNetWork()) {
            loadFirstPage();
            adapter.notifyDataSetChanged();
        } else {
            handler.sendEmptyMessageDelayed(0, 500);
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (getWifi() || getNetWork()) {
            loadNextPage();
            adapter.notifyDataSetChanged();
        } else {
            handler.sendEmptyMessageDelayed(0, 500);
        }

    }

    private void initPullToRefresh() {
        // 设置PullRefreshListView上提加载时的加载提示
        ILoadingLayout footerLayout = listView.getLoadingLayoutProxy(false, true);
        // Starts with both directions enabled; updatePullMode narrows this once the page count is
        // known.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        footerLayout.setPullLabel("上拉加载...");
        footerLayout.setRefreshingLabel("正在加载...");
        footerLayout.setReleaseLabel("松开加载更多...");
        ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel("下拉刷新...");
        headerLayout.setRefreshingLabel("正在加载...");
        headerLayout.setReleaseLabel("松开刷新...");
        listView.setScrollingWhileRefreshingEnabled(true);
        // The adapter receives courseList itself together with adapterListener, so later list
        // changes need only a setList or notify call.
        adapter = new CourseListAdapter(getActivity(), courseList, adapterListener);
        // 初始化PullRefreshListView中ListView的数据
        ListView mListView = listView.getRefreshableView();
        // Wraps the course adapter in a swing-in animation adapter bound to the inner ListView.
        SwingBottomInAnimationAdapter anim = new SwingBottomInAnimationAdapter(adapter);
        anim.setAbsListView(mListView);
        listView.setAdapter(anim);
    }

    /** 网络请求回调*/
    @Override
    public void onPostExecute(Object result, int requestCode) {
        // The parent is told loading ended for every reply, whatever its request code.
        if (listener != null) {
            listener.onLoadEnd();
        }
        switch (requestCode) {
            case 1001:// 加载下一页
                // The footer is closed before the result is checked, so it also closes on a failed
                // next-page load.
                listView.onRefreshComplete();
                if (result != null) {
                    handleCourseList(result, true);
                } else {
                    currentPage--;
                }
                break;
            case 1002:// 预约课程
                if (result != null) {
                    handleFollowResult(result);
                }
                break;
            case 1003:// 取消预约
                if (result != null) {
                    handleUnfollowResult(result);
                }
                break;
            case 1004:// 第一页
                // A first-page reply also ends the initial loading animation started in
                // loadFirstPage.
                stopLoadingAnim();
                if (listener != null) {
                    listener.onLoadEnd();
                }
                listView.onRefreshComplete();
                if (result != null) {
                    handleCourseList(result, false);
                }
                break;
        }
    }

    //根据当前页码与总页数更改上/下拉模式
    private void updatePullMode() {
        // Example: with totalPages 3 and currentPage 3, only pull-down remains; with currentPage
        // 2, pull-up stays enabled to fetch page 3.
        if (currentPage >= totalPages) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    //赋值列表
    private void handleCourseList(Object result, boolean isNext) {
        String json = (String) result;
        if (!TextUtils.isEmpty(json)) {
            // A fresh Gson is built on each call with OPEN_CLASS_READER registered, so every
            // element of the list goes through parseOtherInfo.
            Gson gson = new GsonBuilder().registerTypeAdapter(OpenClassBean.class, OPEN_CLASS_READER).create();
            OpenClassListBean classListBean = gson.fromJson(json, OpenClassListBean.class);
            OpenClassListItemBean bean = classListBean.res;
            // Only code "1" counts as success; any other reply leaves the list, the page counters
            // and the pull mode unchanged.
            if (classListBean != null && "1".equals(classListBean.code)) {
                totalPages = bean.totalPage;
                List<OpenClassBean> list = bean.list;

                showContent();
                if (!isNext) {//第一页
                    // A first-page reply replaces the whole list and resets currentPage to 1, so
                    // after a pull-down the next pull-up asks for page 2.
                    courseList.clear();
                    currentPage = 1;
                }
                courseList.addAll(list);

                // 有公共列表时在顶部插入一项 viewType 为 1 的占位
                if (userSample != null && (courseList.isEmpty() || courseList.get(0).viewType != 1)
                        && userSample.publicBeanlist != null && userSample.publicBeanlist.size() > 0) {
                    OpenClassBean openClassBean = new OpenClassBean();
                    openClassBean.viewType = 1;
                    courseList.add(0, openClassBean);
                }
                refreshAdapter();
                // setList receives the same list instance the adapter was built with.
                adapter.setList(courseList);
                // 更新刷新类型
                updatePullMode();
            }
        }
    }

    /**
     * Reads an open class of the list as the current tabs read one (OpenClassBean.parseOtherInfo):
     * Gson can't fill the bean itself, whose fields stand again in its base classes.
     */
    private static final JsonDeserializer<OpenClassBean> OPEN_CLASS_READER = (json, type, context) -> {
        OpenClassBean bean = new OpenClassBean();
        try {
            // json.toString() writes the Gson tree back to JSON text so that org.json can read it.
            bean.parseOtherInfo(new JSONObject(json.toString()));
        } catch (JSONException e) {
            // Wrapping the JSONException lets the failure come out of gson.fromJson as a Gson
            // parse error.
            throw new JsonParseException(e);
        }
        return bean;
    };

    private void refreshAdapter() {
    }

    private void handleFollowResult(Object result) {
        String json = (String) result;
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Gson gson = new Gson();
        BaseResp<OpenClassFollowBean> appointBean = gson.fromJson(json, new TypeToken<BaseResp<OpenClassFollowBean>>() {}.getType());
        if (appointBean.code == BaseResp.CODE_SUC) {
            // position is read when the reply arrives, so the flag and the dialog refer to the row
            // most recently clicked through adapterListener.
            updateAppointFlag(1);
            Bundle bundle = new Bundle();
            // The success dialog shows the picture and title of that row.
            bundle.putString("img_url", courseList.get(position).pic);
            bundle.putString("open_course_name", courseList.get(position).title);
            DialogUtils.showDialogWithBundle(HomeActivity.getInstance(), new SignUpSuccDialogFragment(), "SignUpSuccDialogFragment", bundle);
        } else {
            // On failure, the server's remindMsg is shown in place of the dialog.
            Toast.makeText(getActivity(), appointBean.res.remindMsg, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleUnfollowResult(Object result) {
        String json = (String) result;
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Gson gson = new Gson();
        BaseResp<OpenClassFollowBean> cancelAppointBean = gson.fromJson(json, new TypeToken<BaseResp<OpenClassFollowBean>>() {}.getType());
        if (cancelAppointBean.code == BaseResp.CODE_SUC) {
            updateAppointFlag(0);
        }
        // The remindMsg toast appears on success and on failure alike, and it uses the application
        // context.
        Toast.makeText(MainApplication.getInstance(), cancelAppointBean.res.remindMsg, Toast.LENGTH_SHORT).show();
    }

    private void updateAppointFlag(int flag) {
        // Builds a new bean instead of changing the old one; only the fields copied below carry
        // over, and the rest keep OpenClassBean defaults. flag is 1 after a follow and 0 after an
        // unfollow.
        OpenClassBean bean = new OpenClassBean();
        OpenClassBean temp = courseList.get(position);
        bean.id = temp.id;
        bean.title = temp.title;
        bean.teaName = temp.teaName;
        bean.pic = temp.pic;
        bean.pdf = temp.pdf;
        bean.time = temp.time;
        bean.partakeNum = temp.partakeNum;
        bean.classType = temp.classType;
        bean.classTypeId = temp.classTypeId;
        bean.viewType = temp.viewType;
        bean.appointNum = temp.appointNum;
        bean.appointFlag = flag;
        courseList.set(position, bean);
        refreshAdapter();
        adapter.setList(courseList);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onWifiStateChanged(boolean wifi) {

    }

    @Override
    public void onNetStateChanged(boolean net) {

    }

    @Override
    public void handleMsg(Message msg) {
        // Messages are dropped while the activity is null or finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            switch (msg.what) {
                case 1001:
                    if (!isStopped) {
                        adapter.notifyDataSetChanged();
                        // Reschedules itself, which gives a redraw every 20 seconds until onStop
                        // sets isStopped.
                        handler.sendEmptyMessageDelayed(1001, 20000);
                    }
                    break;

                case 0:
                    listView.onRefreshComplete();
                    showLongToast("网络已断开，请重新连接后刷新");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Row index of the last item action, written by adapterListener and read by the follow and
     * unfollow reply handlers.
     */
    int position;

    //公开课列表Item操作事件
    CourseListAdapter.OnItemActionListener adapterListener = new CourseListAdapter.OnItemActionListener() {
        @Override
        public void freeCourseItemClick(View view, int position1) {//试听
            position = position1;
            // A free-course click follows the class the same way classFollowClick does.
            followClass(courseList.get(OpenCourseFragment.this.position).id);
        }

        @Override
        public void hotCircleItemClick(View view, int position) {

        }

        @Override
        public void classImageClick(View view, int position1) {//公开课详情
            // A detail click only records the position and sends no request.
            position = position1;
        }

        @Override
        public void classFollowClick(View view, int position1) {//关注
            position = position1;
            followClass(courseList.get(position1).id);
        }

        @Override
        public void classCancelClick(View view, int position1) {//取消关注
            position = position1;
            // The unfollow reply later uses this same position to set the row's appointFlag to 0.
            unfollowClass(courseList.get(position1).id);
        }

        @Override
        public void publicArticleItemClick(View view, int position) {//论坛文章点击

        }

        @Override
        public void slidePanelOpened(View view, int position) {

        }

        @Override
        public void slidePanelClosed(View view, int position) {

        }
    };
}
