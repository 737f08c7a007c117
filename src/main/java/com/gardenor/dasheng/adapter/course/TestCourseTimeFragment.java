/*
 * Loads a teacher's trial lesson times once the fragment first becomes visible and lets the user
 * pick at most one of them. Loading runs through CourseTimesTask, whose result arrives in
 * onPostExecute and either fills a fresh TestCourseTimeAdapter or shows an empty message. Picking
 * a time posts a ChooseTimeEvent on EventBus. Every registered instance receives it, and those
 * bound to a different teacher clear their own choice, so only one teacher's time stays selected
 * across instances. setTeacherId must be called before the first load, and getSelectedTime is
 * empty after a deselect.
 */
package com.gardenor.dasheng.adapter.course;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.afast.log.Logger;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.TestCourseTime;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseFragment;
import com.gardenor.dasheng.dao.TestCourseDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.UiUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

public class TestCourseTimeFragment extends AbsBaseFragment implements BaseAsyncTask.TaskCallback {
    private ListView listView;
    private TextView emptyView;
    private TestCourseTimeAdapter timeAdapter;
    private String teacherId;
    private String selectedTime;
    /**
     * Set after the first load so that later visibility changes do not fetch again; nothing in
     * this class resets it.
     */
    private boolean hasLoaded = false;          // 是否已加载过

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered here and unregistered in onDetach, so events reach this instance only while
        // it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initLayout(R.layout.fragment_test_course_time);
        setShowTitle(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (ListView) findViewById(R.id.lv_items);
        emptyView = (TextView) findViewById(R.id.tv_no_data);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a new row selects it and announces the choice; tapping the selected row
                // again clears both the selection and the stored time.
                if (position != timeAdapter.getSelectedIndex()) {
                    timeAdapter.setSelectedIndex(position);
                    selectedTime = timeAdapter.getTime(position).getTimeStr();
                    EventBus.getDefault().post(new ChooseTimeEvent(teacherId));
                } else {
                    timeAdapter.setSelectedIndex(-1);
                    selectedTime = "";
                }
            }
        });
        loadOnceIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadOnceIfVisible();
    }

    /**
     * Called from both onActivityCreated and setUserVisibleHint because either may come last. The
     * hint can arrive before the view exists, or the view can be built while hidden, and loading
     * needs both.
     */
    private void loadOnceIfVisible() {
        if (getUserVisibleHint() && getView() != null) {
            if (hasLoaded) return;
            loadTimes();
            hasLoaded = true;
        }
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChooseTimeMessage(ChooseTimeEvent event) {
        if (event != null) {
            // This instance also receives its own event, and the equal teacher id makes it keep
            // the selection it just made.
            if (!TextUtils.equals(event.teacherId, teacherId)) {
                if (timeAdapter != null) {
                    timeAdapter.setSelectedIndex(-1);
                }
                selectedTime = "";
            }
        }
    }

    public String getSelectedTime() {
        return selectedTime;
    }

    private void loadTimes() {
        fetchTimes();
    }

    private void fetchTimes() {
        UiUtil.showLoading(getActivity());
        // Without a network the list is hidden, a failure message is shown, and the loading dialog
        // opened above is dismissed before returning.
        if (!NetUtil.checkNet(getContext())) {
            emptyView.setText("网络连接失败");
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            UiUtil.dismissLoading();
            return;
        }
        CourseTimesTask task = new CourseTimesTask(getActivity(), this, 0);
        task.teacherId = teacherId;
        task.execute(new Void[0]);
    }

    @Override
    public void onPostExecute(Object result, int requestType) {
        UiUtil.dismissLoading();
        // The result is null when the task hit a JSON error, which lands in the empty branch
        // below, just like an empty list.
        ArrayList<TestCourseTime> times = (ArrayList<TestCourseTime>) result;
        if (times != null && times.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A new adapter is built for each result, so any earlier selection index goes away
            // with the old adapter.
            timeAdapter = new TestCourseTimeAdapter(getContext(), times);
            listView.setAdapter(timeAdapter);
        } else {
            selectedTime = "";
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("当天体验课已约满，看看其他日期吧！");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public static class ChooseTimeEvent {

        String teacherId;

        ChooseTimeEvent(String teacherId) {
            this.teacherId = teacherId;
        }
    }
    private static class CourseTimesTask extends BaseAsyncTask {
        public String teacherId;

        public CourseTimesTask(Activity act, TaskCallback callback, int requestType) {
            super(act, callback, requestType);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadCourseTimes((Void[]) params);
        }

        protected ArrayList<TestCourseTime> loadCourseTimes(Void... params) {
            ArrayList<TestCourseTime> list = null;
            try {
                // Returns null when parsing fails; the error is only logged.
                list = TestCourseDao.getClassTime(mAppContext, AppState.userId, teacherId);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.e("", "回选择体验课时间出错的原因..." + e.toString());
            }
            return list;
        }
    }
}
