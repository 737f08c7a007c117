/*
 * Shows the third-level courses under a chosen second-level textbook and lets the user pick one.
 * init reads the textbook type and the first- and second-level IDs from the intent extras, and
 * initData starts a background load. Its result comes back through onPostExecute with task id
 * 1001, which fills jcThirBeanList and the matching mapChecked array before the adapter is
 * attached. A tap either starts a server update (task id 1002) when AppState.textbookPickSource is
 * "courmanager", or writes the choice straight into the static AppState fields, finishes the
 * screen and notifies listeners.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.log.Logger;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.JiaocaiBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.JiaocaiDao;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择第三级教材
 */
public class SelThirJCActivity extends AbsBaseActivity implements
        View.OnClickListener, TaskCallback {
    private Context mContext = this;
    public ListView lv_jc_thir;
    private JcThirAdapter myAdapter;
    /**
     * Holds one checked flag per entry of jcThirBeanList, by the same index; it stays null until
     * the 1001 result arrives.
     */
    private boolean[] mapChecked = null;
    private String strJcType = "";
    private String strOneJcID = "";
    private String strSecJcID = "";
    /**
     * Set from the tapped row before the empty-ID check, so it can hold an empty ID when that
     * check fails.
     */
    private String selThirJcID = "";
    private String selThirJcName = "";

    public static SelThirJCActivity thirInstace;

    /**
     * Starts empty so that a tap before the load finishes hits the size guard instead of a null
     * list or null mapChecked; the load then replaces it with the fetched list.
     */
    private List<JiaocaiBean> jcThirBeanList = new ArrayList<>();

    public static final String TAG = "SelThirJCActivity";

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_seljc_thir));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black),
                "选择课程", "");
        // getExtras() must return a bundle here; the two IDs read below may be null and are passed
        // on unchanged.
        strJcType = getIntent().getExtras().getString("strJcType");
        // Null becomes "" so that textbookType, which is copied from this value, is never set to
        // null.
        strJcType = strJcType == null ? "" : strJcType;
        strOneJcID = getIntent().getExtras().getString("strOneJcID");
        strSecJcID = getIntent().getExtras().getString("strSecJcID");

        lv_jc_thir = (ListView) findViewById(R.id.lv_jc_thir);

        // The footer is added with isSelectable false, and it sits at position ==
        // jcThirBeanList.size(), which the click guard also filters out.
        if ("zx".equals(AppState.textbookType)) {
            View mFooterView = LayoutInflater.from(this).inflate(R.layout.wait_for_more_tailer, lv_jc_thir, false);
            lv_jc_thir.addFooterView(mFooterView, null, false);
        }
    }

    @Override
    public void initData() {
        super.initData();
        startLoadingAnim();
        // 加载教材列表
        LoadJcListTask loadJcListTask = new LoadJcListTask(this, strSecJcID, strJcType, this, 1001);
        loadJcListTask.execute();
    }

    @Override
    public void setEventListener() {
        super.setEventListener();
        lv_jc_thir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Drops taps on the footer row, whose position equals the list size, and taps made
                // while the list is still empty.
                if (position >= jcThirBeanList.size()) return;
                JiaocaiBean itemBean = jcThirBeanList.get(position);
                selThirJcID = itemBean.getJcID();
                selThirJcName = itemBean.getJcName();
                // An entry with an empty ID is treated as not usable and only shows the network
                // error toast.
                if (!"".equals(selThirJcID)) {
                    // Clearing all flags first keeps a single selection; tapping position 2 of
                    // four rows gives [false, false, true, false].
                    Arrays.fill(mapChecked, false);
                    mapChecked[position] = true;
                    myAdapter.notifyDataSetChanged();
                    AppState.classLevel = selThirJcID;
                    // 设置课程名称
                    AppState.lessonTitle = selThirJcName;
                    // In course-manager mode the choice is saved on the server, and the follow-up
                    // state changes happen only after the 1002 result reports success.
                    if ("courmanager".equals(AppState.textbookPickSource)) {
                        // 更新课程
                        UpdateCourseTask updateCourseTask = new UpdateCourseTask(SelThirJCActivity.this,
                                strOneJcID, strSecJcID, selThirJcID, SelThirJCActivity.this, 1002);
                        updateCourseTask.execute();
                    } else {
                        AppState.textbookPickLevel = "thir";
                        // This overwrites textbookType, so the "zx" footer check in init reads this
                        // textbook type the next time the screen opens.
                        AppState.textbookType = strJcType;
                        // finish() does not stop this handler, so the lines below still run and
                        // set AppState before listeners are notified.
                        SelThirJCActivity.this.finish();

                        // textbookLearnt becomes 1 only when the chosen course is already finished;
                        // otherwise it is 0.
                        AppState.textbookLearnt = itemBean.finish ? 1 : 0;
                        MainApplication.inst().notifyListeners(1);
                    }
                } else {
                    UiUtil.showToast2(mContext, "网络连接异常，请稍候再试...");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    // 1,获取第三级教材列表
    private static class LoadJcListTask extends
            BaseAsyncTask<Void, Void, Object> {
        private String secJcId;
        private String jcType;

        public LoadJcListTask(Activity activity,
                              String secJcId,
                              String jcType,
                              TaskCallback callback,
                              int taskId) {
            super(activity, callback, taskId);
            this.secJcId = secJcId;
            this.jcType = jcType;
        }

        /**
         * Returns null on any exception, and onPostExecute treats null as a failed load.
         */
        @Override
        protected List<JiaocaiBean> doInBackground(Void... params) {
            List<JiaocaiBean> thirJcItemBean = null;
            try {
                thirJcItemBean = JiaocaiDao.fetchTextbookCourses(
                        AppState.userId,
                        secJcId,
                        jcType,
                        mAppContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return thirJcItemBean;
        }
    }

    // 2,修改课程
    private static class UpdateCourseTask extends
            BaseAsyncTask<Void, Void, Object> {
        private String oneJcId = null; // 第一级教材
        private String secJcId = null; // 第二级教材
        private String thirJcId = null; // 课程级别

        public UpdateCourseTask(Activity activity, String oneJc,
                                String secJc, String thirJc, TaskCallback callback,
                                int taskId) {
            super(activity, callback, taskId);
            oneJcId = oneJc;
            secJcId = secJc;
            thirJcId = thirJc;
        }

        /**
         * Updates the appointment named by AppState.changingAppointId; returns null on any
         * exception, which onPostExecute treats as a failure.
         */
        @Override
        protected ResBean doInBackground(Void... params) {
            ResBean resResBean = null;
            try {
                resResBean = MyCourDao.updateCourseExecute(AppState.changingAppointId,
                        oneJcId, secJcId, thirJcId, mAppContext,
                        AppState.userId);
            } catch (Exception e) {
                LevelLogger.info("SelThirJCActivity", "修改二级教材时错误的原因为...  "
                        + e.toString());
            }
            return resResBean;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(SelThirJCActivity.class.getSimpleName());
        com.umeng.analytics.MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(SelThirJCActivity.class.getSimpleName());
        com.umeng.analytics.MobclickAgent.onPause(mContext);
    }

    // 异步任务回调
    @Override
    public void onPostExecute(Object result, int taskId) {
        // Ignores late results once the activity is finishing, for example after a local pick has
        // already called finish().
        if (isFinishing())
            return;
        // 停止加载动画
        stopLoadingAnim();

        // 1,加载第三级教材列表
        if (taskId == 1001) {
            @SuppressWarnings("unchecked")
            ArrayList<JiaocaiBean> jcListBeen = (ArrayList<JiaocaiBean>) result;
            if (jcListBeen == null) {
                UiUtil.clearMessage(mContext);
                return;
            }

            // From here on the adapter reads this list and mapChecked together, so both must be
            // replaced before the adapter is set.
            jcThirBeanList = jcListBeen;

            mapChecked = new boolean[jcThirBeanList.size()];
            for (int i = 0; i < jcThirBeanList.size(); i++) {
                // Pre-checks the row whose ID matches the current AppState.classLevel; with
                // classLevel "B" and IDs [A, B, C] the flags become [false, true, false].
                // classLevel must be non-null here.
                mapChecked[i] = AppState.classLevel.equals(jcThirBeanList.get(i).getJcID());
            }
            myAdapter = new JcThirAdapter();
            lv_jc_thir.setAdapter(myAdapter);
            UiUtil.dismissLoading();
        }

        // 2,修改课程
        if (taskId == 1002) {
            ResBean resResBean = (ResBean) result;
            if (resResBean == null) {
                UiUtil.clearMessage(mContext);
                return;
            }
            // Code 1 is the only success case; both branches show the server's remindMsg.
            if (resResBean.code == 1) {
                UiUtil.showToast2(this, resResBean.remindMsg);
                SelThirJCActivity.this.finish();
                MainApplication.inst().notifyListeners(1);
                // 重置AppState中的相关状态
                AppState.textbookPickSource = "";
                AppState.isMuted = true;
                AppState.isDebugMode = true;
                AppState.needReloadLessons = true;
                AppState.changingAppointId = "";
            } else {
                UiUtil.showToast2(this, resResBean.remindMsg);
            }
        }
    }

    private class JcThirAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counts only the loaded entries; the ListView adds the footer row on its own.
            return jcThirBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the entry's ID string rather than the bean.
            JiaocaiBean jcItemBean = jcThirBeanList.get(position);
            return jcItemBean.getJcID();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id argument of onItemClick cannot tell rows apart;
            // the click handler uses position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            JiaocaiBean itemBean = jcThirBeanList.get(position);
            // A fresh row is inflated when there is no recycled view or the recycled view is not a
            // RelativeLayout, because only inflated rows carry an ItemViewHolder tag.
            if (convertView == null || !(convertView instanceof RelativeLayout)) {
                Logger.i(TAG, "创建新的view对象,getview:" + position);
                convertView = View.inflate(getApplicationContext(), R.layout.item_activity_seljcthir, null);
                viewHolder = new ItemViewHolder();
                viewHolder.nameCn = (TextView) convertView.findViewById(R.id.tv_seljc_secname);
                viewHolder.courseNameEn = (TextView) convertView.findViewById(R.id.tv_seljc_secname_cn);
                viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.cb_selsecjc_Item);
                viewHolder.nextArrow = convertView.findViewById(R.id.iv_secjc_next);
                viewHolder.flagImage = (ImageView) convertView.findViewById(R.id.course_flag);
                convertView.setTag(viewHolder);
                // This is assigned after setTag, but the tag points to the same holder object, so
                // later reuse still finds the divider.
                viewHolder.divider = convertView.findViewById(R.id.line);

            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            // Hides the divider on the last entry only; e.g. with five entries, position 4 has no
            // line under it.
            if (position == jcThirBeanList.size() - 1){
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }

            // 是否为结课
            if (itemBean.finish) {
                viewHolder.flagImage.setVisibility(View.VISIBLE);
                viewHolder.flagImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_seal_done));
            } else if (itemBean.appoint) {
                viewHolder.flagImage.setVisibility(View.VISIBLE);
                viewHolder.flagImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_seal_appoint));
            } else {
                // INVISIBLE keeps the seal's space in the layout, so the text stays aligned across
                // rows.
                viewHolder.flagImage.setVisibility(View.INVISIBLE);
            }

            // 是否可进入下级教材
            if (itemBean.isNext.equals("y")) {
                viewHolder.nextArrow.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nextArrow.setVisibility(View.GONE);
            }
            viewHolder.nameCn.setText(itemBean.getJcNameCn());
            viewHolder.courseNameEn.setText(itemBean.getCourseNameEn());
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // The check mark follows mapChecked by the same position, which holds because both are
            // rebuilt from the same list in onPostExecute.
            if (mapChecked[position]) {
                viewHolder.checkBox.setSelected(true);
            } else {
                viewHolder.checkBox.setSelected(false);
            }
            return convertView;
        }
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById; the instance is stored
     * as the row view's tag.
     */
    static class ItemViewHolder {
        TextView nameCn;
        TextView courseNameEn;
        ImageView checkBox;
        View nextArrow;
        ImageView flagImage;
        View divider;
    }
}
