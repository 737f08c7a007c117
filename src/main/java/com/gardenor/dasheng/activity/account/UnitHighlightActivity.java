/*
 * Shows the unit highlights for one chosen level. On load it fetches the level list, then fetches
 * the first level's content and lists it as title rows plus video, test and report rows. A wheel
 * chooser, inflated from a stub on first use, lets the user pick another level, and showContent
 * then reloads that level. Background tasks report back through onPostExecute, told apart by task
 * numbers: 1001 for the level list, 1002 for a level's content and 1003 for a video address.
 * Tapping a row opens a video page, a PDF viewer or a guide page, depending on the row type.
 */
package com.gardenor.dasheng.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.statistics.PageStatistics;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.activity.course.MuPDFActivity;
import com.gardenor.dasheng.activity.course.SpecialClassCourManagerActivity;
import com.gardenor.dasheng.activity.course.VideoActivity;
import com.gardenor.dasheng.api.ApiClient;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.view.wheel.WheelItem;
import com.gardenor.dasheng.view.wheel.WheelListAdapter;
import com.gardenor.dasheng.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/***
 * 单元看点
 * 
 * 
 */
public class UnitHighlightActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener, BaseAsyncTask.TaskCallback {

    /**
     * Row type codes; they match UnitItem.type, and types 1 to 3 also index the adapter's icon
     * array after subtracting one.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_DETAIL = 1;
    private static final int TYPE_REVIEW_PROBLEM = 2;
    private static final int TYPE_REPORT = 3;

    private ListView mListView;
    private TextView mTitle;
    private ViewGroup mErrorLayout;
    private TextView mErrorText;
    /**
     * Filled by task 1001; mCurrentItem and the wheel positions index into this list.
     */
    private List<CategoryItem> mData; // 所有级别列表
    /**
     * Set to null once inflated, so a null stub means mChooser and mWheelParent already exist.
     */
    private ViewStub mChooserStub; // 级别选择
    private ViewGroup mWheelParent;
    private View mChooser;
    private View mEmpty;

    private ItemAdapter mAdapter;
    /**
     * Stays true until a content request first succeeds; it decides whether a failed request shows
     * the full-page hint or the inline error.
     */
    private boolean mFirstLoad = true;
    private int mCurrentItem = 0; // 当前选中的级别
    // key 是年级id，value是对应的数据列表
    private final SparseArray<List<UnitItem>> mCachedData = new SparseArray<List<UnitItem>>();
    private String mCurrentText; // 当前选中条目的标题

    @Override
    public void setLayout() {
        View mainView = initLayout(R.layout.unit_highlight_layout);
        mListView = (ListView) mainView.findViewById(R.id.listview);
        mTitle = (TextView) mainView.findViewById(R.id.title);
        mErrorLayout = (ViewGroup) mainView.findViewById(R.id.error_layout);
        mErrorText = (TextView) mainView.findViewById(R.id.err_text);
        mainView.findViewById(R.id.level_choose).setOnClickListener(this);
        mChooserStub = (ViewStub) mainView.findViewById(R.id.choose_category);
        setContentView(mainView);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Opens the level chooser, but only after the level list has loaded with at least one
        // entry.
        if (id == R.id.level_choose) {
            if (mData == null || mData.isEmpty()) {
                return;
            }
            if (mChooserStub != null) {
                // A ViewStub can be inflated only once, so the wheel is built here and later taps
                // just make mChooser visible again.
                View inflatedView = mChooserStub.inflate();
                inflatedView.findViewById(R.id.btn_comfirm_tea_type).setOnClickListener(this);
                ViewGroup wheelParent = (ViewGroup) inflatedView.findViewById(R.id.wheel_ll);
                WheelView levelWheelView = new WheelView(this);
                // Seven rows are visible and the wheel does not wrap, so scrolling stops at the
                // first and last level.
                levelWheelView.setVisibleItems(7);
                levelWheelView.setCyclic(false);
                WheelListAdapter adapter = new WheelListAdapter(mData, mData.size());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1.0f;
                levelWheelView.setLayoutParams(params);
                levelWheelView.setAdapter(adapter);
                wheelParent.addView(levelWheelView);
                mChooserStub = null;
                mChooser = inflatedView;
                TextView title = (TextView) inflatedView.findViewById(R.id.title);
                title.setText("选择级别");
                mWheelParent = wheelParent;
                // The overlay carrying the same id as the stub goes to the choose_category branch
                // below, so tapping it closes the chooser without reloading.
                mEmpty = inflatedView.findViewById(R.id.choose_category);
                mEmpty.setOnClickListener(this);
            } else {
                mChooser.setVisibility(View.VISIBLE);
            }
            if (mEmpty != null) {
                mEmpty.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.btn_comfirm_tea_type) {
            mChooser.setVisibility(View.GONE);
            if (mEmpty != null) {
                mEmpty.setVisibility(View.GONE);
            }
            WheelView wheelView = (WheelView) mWheelParent.getChildAt(0);
            // Only when the same level is picked again does a missing network stop the reload with
            // a toast; a different level is requested regardless.
            if (wheelView.getCurrentItem() == mCurrentItem) {
                if (!NetUtil.checkNet(this)) {
                    ToastUtil.showToast(this, "当前无网络..");
                    return;
                }
            }
            ToastUtil.showLoading(this);
            // The wheel's current index is the position in mData; for example, index 2 loads
            // mData.get(2).
            showContent(wheelView.getCurrentItem());
        } else if (id == R.id.choose_category) {
            if (mChooser != null) {
                mChooser.setVisibility(View.GONE);
            }
            if (mEmpty != null) {
                mEmpty.setVisibility(View.GONE);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void initData() {
        super.initData();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), getString(R.string.unit_knowledge), "");
    }

    /**
     * 页面刷新
     */
    @Override
    protected void refresh() {
        // Pull-to-refresh restarts from the level list (task 1001), not just the current level's
        // content.
        loadData();
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        super.loadData();
        startLoadingAnim();
        // 1001 is the task number that onPostExecute uses to treat the result as the level list.
        new UnitListTask(this, this, 1001).execute();
    }

    @Override
    public void onPostExecute(Object result, int taskNum) {
        // Results that arrive after the activity starts finishing are dropped, so no view is
        // touched.
        if (isFinishing()) {
            return;
        }
        if (taskNum == 1001) {
            if (result == null) {
                stopLoadingAnim();
                showDefaultErrorHint();
            } else {
                mData = (List<CategoryItem>) result;
                int size = mData.size();
                if (size == 0) {
                    stopLoadingAnim();
                    showDefaultErrorHint();
                } else {
                    // The loading animation keeps running here; the 1002 branch stops it once the
                    // first level's content arrives.
                    showContent(0);
                }
            }
        } else if (taskNum == 1002) {
            ToastUtil.hideLoading();
            stopLoadingAnim();
            if (result == null) {
                if (mFirstLoad) {
                    showDefaultErrorHint();
                } else {
                    // The message depends on the current network state: connected gives a retry
                    // prompt, otherwise a no-network notice.
                    String errText = NetUtil.checkNet(this) ? "获取数据失败，请重试" : "当前无网络..";
                    showErr(errText, true);
                }
            } else {
                // 第一次不会显示错误信息，所以过了第一次直接设为false
                mFirstLoad = false;
                // A 1002 result is an Object array: index 0 holds the unit list and index 1 an
                // error string, which takes priority when non-empty.
                String err = (String) ((Object[]) result)[1];
                if (!TextUtils.isEmpty(err)) {
                    showErr(err, true);
                } else {
                    List<UnitItem> list = (List<UnitItem>) ((Object[]) result)[0];
                    showErr(null, false);
                    fillListContent(list);
                    // The list is cached under the groupId of its first item, the grade the rows
                    // belong to.
                    int id = list.get(0).groupId;
                    mCachedData.put(id, list);
                }

            }
        } else if (taskNum == 1003) {
            ToastUtil.hideLoading();
            if (result == null) {
                ToastUtil.showToast(this, "获取数据失败，请重试");
            } else {
                // The 1003 result is the fetched video address; mCurrentText, saved when the row
                // was tapped, supplies the page title.
                SpecialClassCourManagerActivity.gotoVideoPage((String) result, this, mCurrentText);
            }
        }
    }

    /**
     * 展示错误信息
     * 
     * @param msg
     *            错误信息
     * @param show
     *            是否展示
     */
    private void showErr(String msg, boolean show) {
        // Exactly one of the error layout and the list is visible after each call.
        if (show) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorText.setText(msg);
            mListView.setVisibility(View.GONE);
        } else {
            mErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填充数据
     * 
     * @param list
     *            列表数据
     */
    private void fillListContent(List<UnitItem> list) {
        // The adapter and click listener are attached only on the first fill; later fills only
        // swap the adapter's items.
        if (mAdapter == null) {
            mAdapter = new ItemAdapter();
            mAdapter.replaceItems(list);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        } else {
            mAdapter.replaceItems(list);
        }
        ToastUtil.hideLoading();
    }

    /**
     * Records the chosen index, sets the title and always sends a fresh content request keyed by
     * the level's categoryId as a string.
     */
    private void showContent(int item) {
        this.mCurrentItem = item;
        CategoryItem levelItem = mData.get(item);
        int key = levelItem.categoryId;
        if (!levelItem.highlighted) {
            mTitle.setText(levelItem.content);
        } else {
            SpannableString title = new SpannableString(levelItem.content);
            ForegroundColorSpan span = new ForegroundColorSpan(0xFFFE5A5B);
            // Colours the last three characters; for content of length 8 the span covers indices 5
            // to 8.
            title.setSpan(span, levelItem.content.length() - 3, levelItem.content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mTitle.setText(title);
        }
        List<UnitItem> list = mCachedData.get(key);
        ContentTask contentTask = new ContentTask(this, this, 1002);
        contentTask.categoryKey = String.valueOf(key);
        contentTask.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is set in getView to the row's UnitItem, so the tapped row's data comes from the
        // view, not from position.
        Object obj = view.getTag(R.id.tag_first);
        if (obj == null) {
            return;
        }
        UnitItem item = (UnitItem) obj;
        // Title rows (type 0) match no branch, so tapping them does nothing.
        if (item.type == TYPE_DETAIL) {
            // 视频
            if (!NetUtil.checkNet(this)) {
                ToastUtil.showToast(getApplicationContext(), "当前无网络..");
                return;
            }
            PageStatistics.recordEvent(this, "CK_play_Unit_knowledge_" + item.eventId);
            // Source 0 plays the url directly in VideoActivity; source 1 first fetches a playable
            // address.
            if (item.source == 0) {
                Intent intent = new Intent(this, VideoActivity.class);
                intent.putExtra("url", item.url);
                intent.putExtra("title", item.title);
                startActivity(intent);
            } else if (item.source == 1) {
                // Nothing happens for a source-1 row whose videoId is already set.
                if (TextUtils.isEmpty(item.videoId)) {
                    // video id为空的时候才需要获取视频具体播放地址
                    if (TextUtils.isEmpty(item.accessKey)) {
                        // 未下发时使用默认值
                        item.accessKey = "YOUR_ACCESS_KEY";
                    }
                    if (TextUtils.isEmpty(item.secretKey)) {
                        // 未下发时使用默认值
                        item.secretKey = "YOUR_SECRET_KEY";
                    }
                    ToastUtil.showLoading(this);
                    // The item's url is sent as the video id, and the access and secret keys as
                    // uid and hash; the result returns as task 1003.
                    SpecialClassCourManagerActivity.CcVideoFetchTask task = new SpecialClassCourManagerActivity.CcVideoFetchTask(this, this, 1003);
                    task.videoId = item.url;
                    task.uid = item.accessKey;
                    task.hash = item.secretKey;
                    task.execute();
                    mCurrentText = item.title;
                }

            }
        } else if (item.type == TYPE_REVIEW_PROBLEM) {
            // 测试题
            Intent intent = new Intent(this, MuPDFActivity.class);
            intent.putExtra("downUrl", item.url);
            intent.putExtra("key_title", "测试题");
            // The event name is built from the row's eventId and passed to the PDF page.
            intent.putExtra("eventName", "PG_Unit_Test_PDF_" + item.eventId);
            startActivity(intent);
        } else if (item.type == TYPE_REPORT) {
            if (!NetUtil.checkNet(this)) {
                ToastUtil.showToast(getApplicationContext(), "当前无网络..");
                return;
            }
            PageStatistics.recordEvent(this, "CK_Unit_report_" + item.eventId);
            GuideACACtivity.Params params = new GuideACACtivity.Params();
            params.url = item.url;
            params.title = "";
            // The guide page gets an empty title and the flag to add share parameters on entry.
            params.addShareParamOnEntry = true;
            DisplayUtil.openGuidePage(this, params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PageStatistics.recordPage(this, "PG_Unit_knowledge_list");
    }

    /**
     * Detail rows fill all three fields; title rows set only titleView.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView titleView;
        View bottomLine;
    }

    private class ItemAdapter extends BaseAdapter {

        // 标题及上述3种类型的条目
        private List<UnitItem> items = new ArrayList<UnitItem>();
        /**
         * Index 0 is the video icon, 1 the question icon and 2 the report icon, matching types 1
         * to 3.
         */
        private final int[] iconIds = { R.drawable.unit_know_video, R.drawable.unit_know_question, R.drawable.unit_know_reort };

        void replaceItems(List<UnitItem> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            // Titles use view type 0 and every other row type 1, so recycled views never mix
            // layouts.
            return 2;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            UnitItem item = (UnitItem) getItem(position);
            // Returning only 0 or 1 keeps the values inside the range set by getViewTypeCount.
            return item.type == TYPE_TITLE ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UnitItem item = (UnitItem) getItem(position);
            ViewHolder holder = null;
            int type = getItemViewType(position);
            if (convertView != null) {
                // A recycled view already has the holder for its layout, because ListView reuses
                // views only within the same view type.
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                View view;
                if (type == 0) {
                    view = LayoutInflater.from(UnitHighlightActivity.this).inflate(R.layout.unit_highlight_title, mListView, false);
                    holder.titleView = (TextView) view.findViewById(R.id.title);
                } else {
                    view = LayoutInflater.from(UnitHighlightActivity.this).inflate(R.layout.unit_highlight_detail, mListView, false);
                    holder.titleView = (TextView) view.findViewById(R.id.title);
                    holder.imageView = (ImageView) view.findViewById(R.id.img);
                    holder.bottomLine = view.findViewById(R.id.bottom_line);
                }
                view.setTag(holder);
                convertView = view;
            }
            holder.titleView.setText(item.title);
            if (type != 0) {
                // The type maps to the icon index by subtracting one; for example, type 3 (report)
                // uses iconIds[2].
                holder.imageView.setImageResource(iconIds[item.type - 1]);
                // The divider shows only when another non-title row follows; the last row, or a
                // row before a title, hides it and keeps its space.
                if (position != items.size() - 1 && items.get(position + 1).type != TYPE_TITLE) {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                } else {
                    holder.bottomLine.setVisibility(View.INVISIBLE);
                }
            }
            // Set on every bind, not just on creation, so a recycled view always carries its
            // current item.
            convertView.setTag(R.id.tag_first, item);
            return convertView;
        }

    }

    public static class CategoryItem extends WheelItem {

        /**
         * Sent as the key when the level's content is requested.
         */
        public int categoryId = 0;
        /**
         * When true, showContent colours the last three characters of the level title.
         */
        public boolean highlighted = false;

    }

    // 单元列表项
    public static class UnitItem {

        public int type = 0; // 0：标题，1：视频，2：测试题，3：报告
        public int groupId = 0; // 所属于的年级id
        /**
         * Source 1 goes through the address fetch (task 1003) when videoId is empty.
         */
        public int source = 0; // 视频来源 0：站内视频 1：see来源
        public String title = "";
        public String url = "";
        public String accessKey = "";
        public String secretKey = "";
        public String videoId = "";
        public String eventId;

    }

    private static class UnitListTask extends BaseAsyncTask<Void, Void, Object> {

        UnitListTask(Activity activity, BaseAsyncTask.TaskCallback callback, int taskNum) {
            super(activity, callback, taskNum);
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object data = null;
            try {
                // A JSONException leaves data null, which onPostExecute treats as a failed load.
                data = ApiClient.getUnitList(AppConfig.userId, mAppContext);
            } catch (JSONException e) {
            }
            return data;
        }

    }

    private static class ContentTask extends BaseAsyncTask<Void, Void, Object> {
        /**
         * Set before execute; it is the level's categoryId as a string.
         */
        String categoryKey;

        ContentTask(Activity activity, BaseAsyncTask.TaskCallback callback, int taskNum) {
            super(activity, callback, taskNum);
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object data = null;
            try {
                // As with the level list, a JSONException produces a null result, handled in
                // onPostExecute as a failure.
                data = ApiClient.getCategoryContent(AppConfig.userId, mAppContext, categoryKey);
            } catch (JSONException e) {
            }
            return data;
        }
    }

}
