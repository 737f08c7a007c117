/*
 * Lists course type entries (JcInfoBean) loaded off the UI thread and, when one is tapped, makes
 * it the current type and opens SelOneJCActivity. loadData runs JcLoadTask with request code 1001
 * and the appoint type from the intent. onPostExecute receives the result and fills a new
 * JcAdapter. For each row, getView calls setIcon, which moves a single check mark to the row whose
 * jcID matches AppState.textbookType and picks the type icon. The activity registers with
 * MainApplication in onCreate and unregisters in onDestroy, and onChangeMaterial closes the
 * screen.
 */
package com.gardenor.dasheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.JcInfoBean;
import com.gardenor.dasheng.callback.ChangeMaterialListener;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the course types. Tapping one makes it the current textbookType and opens SelOneJCActivity
 * for that type.
 */
public class SelJCTypeActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener,
        ChangeMaterialListener, BaseAsyncTask.TaskCallback {

    /**
     * The activity itself, passed to MobclickAgent in onResume and onPause.
     */
    private Context mContext = this;

    private static final String TAG = "SelJCTypeActivity";

    /**
     * The one check view currently selected, so that a later match can unselect it.
     * mLastSelectedItem holds that row's bean.
     */
    private ImageView mLastSelectedView;
    private JcInfoBean mLastSelectedItem;

    private ListView mListView;

    /**
     * Stays -1 when there is no intent or it lacks key_appoint_type. The value is handed unchanged
     * to MyCourDao.getTopCoursesOfType.
     */
    private int mAppointType = -1;

    /**
     * Type code to drawable, filled on the first setIcon call.
     */
    private HashMap<String, Integer> mIcons = new HashMap<>(3);

    /**
     * Codes compared with JcInfoBean.jcID. "zx" also gets the orange percent text color in
     * getView.
     */
    public static final String TYPE_MAIJOR = "zx";// 主修课
    public static final String TYPE_PROFESSION = "zy";// 专业课程

    public static final String TYPE_OPTION = "xx";// 选修课

    private void initViews(View view) {
        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);

    }

    @Override
    public void setLayout() {
        super.setLayout();
        // The views are looked up in the inflated layout before it becomes the content view.
        View view = initLayout(R.layout.activity_seljc_type);
        initViews(view);
        setContentView(view);

        Intent intent = getIntent();
        if (intent != null) {
            mAppointType = intent.getIntExtra("key_appoint_type", -1);
        }
    }

    @Override
    public void init() {
        super.init();
        Drawable left = getResources().getDrawable(R.drawable.ic_back_black);

        initTitle(left, "选择其它课程", "");
    }

    @Override
    public void loadData() {
        super.loadData();
        startLoadingAnim();
        // Request code 1001 is matched in onPostExecute. This activity serves as the activity, the
        // callback and the context.
        JcLoadTask task = new JcLoadTask(this, this, 1001, this);
        task.appointType = mAppointType;
        task.execute(new Void[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SelJCTypeActivity.class.getSimpleName());
        MobclickAgent.onResume(mContext);

        DataCollect.onPvEvent(this, "PG_choose_Teaching_materials");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SelJCTypeActivity.class.getSimpleName());
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onPostExecute(Object result, int reqCode) {
        // A result arriving after the screen began finishing is dropped. A null result, meaning
        // the load threw, leaves the list empty with the spinner stopped.
        if (isFinishing()) {
            return;
        }
        stopLoadingAnim();
        switch (reqCode) {
            case 1001:
                if (result != null) {
                    List<JcInfoBean> jcList = (List<JcInfoBean>) result;
                    // Each load attaches a fresh adapter. The cast relies on the task returning a
                    // List of JcInfoBean.
                    JcAdapter adapter = new JcAdapter();
                    mListView.setAdapter(adapter);
                    adapter.setData(jcList);
                }

                break;
        }
    }

    /**
     * 设置教程类型图标
     * @param checkView
     * @param classView
     * @param jcInfoBean
     */
    private void setIcon(ImageView checkView, ImageView classView, JcInfoBean jcInfoBean) {
        if (jcInfoBean == null) {
            return;
        }
        // The empty check fills the map once, on the first row bound.
        if (mIcons.size() == 0) {
            mIcons.put(SelJCTypeActivity.TYPE_MAIJOR, R.drawable.icon_major);
            mIcons.put(SelJCTypeActivity.TYPE_PROFESSION, R.drawable.icon_specialized_course);
            mIcons.put(SelJCTypeActivity.TYPE_OPTION, R.drawable.icon_optional_course);
        }

        // mark the item of the currently chosen type as selected
        String jcType = jcInfoBean.jcID;
        // A null or empty jcID becomes "", so the comparison and the map lookup below never call
        // methods on null.
        if (TextUtils.isEmpty(jcType)) {
            jcType = "";
        }

        // Matched case-insensitively against the global textbookType. A match moves the single
        // check mark to this row.
        if (jcType.equalsIgnoreCase(AppState.textbookType)) {
            if (mLastSelectedView != null) {
                mLastSelectedView.setSelected(false);
            }
            checkView.setSelected(true);
            mLastSelectedView = checkView;
            mLastSelectedItem = jcInfoBean;
        } else {
            checkView.setSelected(false);
        }
        // set class pic icon
        if (classView != null) {
            // Unknown codes fall back to the major icon. For example, "zy" gives
            // icon_specialized_course and "abc" gives icon_major.
            if (mIcons.containsKey(jcType)) {
                classView.setImageResource(mIcons.get(jcType));
            } else {
                classView.setImageResource(mIcons.get(SelJCTypeActivity.TYPE_MAIJOR));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Without a network, only a hint is shown; the selection and the global type stay
        // unchanged.
        if (!NetUtil.checkNet(this)) {
            UiUtil.showNoNetwork((Context) this);
            return;
        }

        JcInfoBean jc = (JcInfoBean) mListView.getItemAtPosition(position);
        // textbookType is global state, so this choice stays in effect after the screen closes.
        AppState.textbookType = jc.jcID;
        // textbookType was just set to this jcID, so for a non-null id the row matches and takes
        // the check mark from the previous row. A null classView leaves the icon untouched.
        setIcon((ImageView) view.findViewById(R.id.iv_check), null, jc);

        Intent intent = new Intent(this, SelOneJCActivity.class);
        intent.putExtra("strJcType", jc.jcID);
        startActivity(intent);
    }

    @Override
    public void onChangeMaterial() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onChangeMaterial close this screen. onDestroy removes it with the same
        // arguments.
        MainApplication.inst().addListener(this, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.inst().removeListener(this, 1);
    }

    private class JcAdapter extends BaseAdapter {
        private List<JcInfoBean> items = new ArrayList<>();

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        public void setData(List<JcInfoBean> data) {
            // A null list keeps the current rows; any other list replaces them and redraws.
            if (data == null) {
                return;
            }
            items.clear();
            items.addAll(data);

            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position gives null instead of throwing.
            if (position < 0 || position >= items.size()) {
                return null;
            }

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            // A new row inflates the layout and stores its child views in an ItemHolder tag. A
            // recycled row reuses that holder.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = LayoutInflater.from(SelJCTypeActivity.this).inflate(
                        R.layout.jc_type_layout, parent,false);
                convertView.setTag(holder);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.promotionView = (TextView) convertView
                        .findViewById(R.id.promotion);
                holder.percentView = (TextView) convertView
                        .findViewById(R.id.percent);
                holder.checkView = (ImageView) convertView
                        .findViewById(R.id.iv_check);
                holder.classPicView = (ImageView) convertView.findViewById(R.id.iv_class_pic);

            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            JcInfoBean jcInfoBean = items.get(position);
            setIcon(holder.checkView, holder.classPicView, jcInfoBean);

            holder.nameView.setText(jcInfoBean.jcName);
            holder.promotionView.setText(jcInfoBean.promotion);
            holder.percentView.setText(jcInfoBean.percent);
            // Only the "zx" type shows its percent in color_ff3900; every other type, including a
            // null id, uses color_999999.
            if (!TextUtils.isEmpty(jcInfoBean.jcID) && jcInfoBean.jcID.equals(SelJCTypeActivity.TYPE_MAIJOR)) {
                holder.percentView.setTextColor(getContext().getResources().getColor(R.color.color_ff3900));
            } else {
                holder.percentView.setTextColor(getContext().getResources().getColor(R.color.color_999999));
            }
            return convertView;
        }

    }

    private static class ItemHolder {
        public View rootView;
        public TextView nameView;
        public TextView promotionView;
        public TextView percentView;
        public ImageView checkView;
        public ImageView classPicView;
    }

    /**
     * Loads the type list for the user in AppState.userId and appointType; doInBackground
     * delegates to loadJcList.
     */
    private static class JcLoadTask extends BaseAsyncTask {
        Context context;
        int appointType;

        public JcLoadTask(Activity activity, BaseAsyncTask.TaskCallback callback,
                          int reqCode, Context context) {
            super(activity, callback, reqCode);

            this.context = context;
        }

        protected List<JcInfoBean> loadJcList(Void... arg0) {
            // Any exception is printed and turned into a null result, which onPostExecute treats
            // as nothing to show.
            try {
                return MyCourDao.getTopCoursesOfType(context,
                        AppState.userId, appointType);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            return loadJcList((Void[]) params);
        }
    }


}
