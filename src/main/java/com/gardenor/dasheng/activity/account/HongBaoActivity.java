/*
 * Shows the user's red-packet claim history as a paged list with load-more. load stores the
 * requested page in mPageIndex and starts a HongBaoTask under id 1001. onPostExecute then either
 * shows the no-result panel with a message or merges the page into mAllHongBaoBean. Page 1
 * replaces the collected rows and later pages add to them, and the adapter is built once over that
 * same list, so a notify is enough to show new rows. The load-more switch compares mPageIndex with
 * the server's total page count.
 */
package com.gardenor.dasheng.activity.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.widget.loadingviewfinal.ListViewFinal;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.HongBaoBean;
import com.gardenor.dasheng.bean.HongBaoListBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

/**
 * 标题: 红包领取记录 <br>
 */
public class HongBaoActivity extends AbsBaseActivity implements View.OnClickListener, TaskCallback {
    public static final String TAG = HongBaoActivity.class.getSimpleName();
    /**
     * The activity itself, used as the context for analytics and for inflating rows.
     */
    private Context mContext = HongBaoActivity.this;
    private ListViewFinal mLvHongBaoHistory;

    private RelativeLayout mRlNoResult;

    private HongBaoAdapter mHongBaoAdapter;

    /**
     * Page of the latest request. It is set before the task runs so that onPostExecute can tell a
     * first page from a follow-up one.
     */
    private int mPageIndex = 1;

    private HongBaoListBean mHongbaoListBean = null;
    /**
     * Shared by reference with the adapter. It is never replaced, only cleared and added to.
     */
    private List<HongBaoBean> mAllHongBaoBean = new LinkedList<HongBaoBean>();
    /**
     * Page count reported by the server; it stays 1 until the first successful reply.
     */
    private int mTotalPage = 1;
    private TextView mTvMsg;

    @Override
    public void setLayout() {
        super.setLayout();
        this.setContentView(initLayout(R.layout.activity_hongbao));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "红包领取记录", "");
        mLvHongBaoHistory = (ListViewFinal) findViewById(R.id.lv_hongbao_history);
        mRlNoResult = (RelativeLayout) findViewById(R.id.rl_hongbao_noresult);
        mTvMsg = (TextView) findViewById(R.id.tv_hongbao_msg);

        mLvHongBaoHistory.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The next page follows the last requested index. For example, after page 2 it
                // asks for page 3.
                load(mPageIndex + 1);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The first request always asks for page 1, which also clears any earlier rows.
        load(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(HongBaoActivity.class.getSimpleName());
        MobclickAgent.onResume(mContext);
        DataCollect.onPvEvent(this, "PG_hongbao_get_list");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(HongBaoActivity.class.getSimpleName());
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onPostExecute(Object result, int taskId) {
        // Results that arrive after the activity has started finishing are ignored.
        if (isFinishing()) {
            return;
        }
        stopLoadingAnim();
        switch (taskId) {
            case 1001:
                mHongbaoListBean = (HongBaoListBean) result;
                // A null bean means the task caught an exception, so a load-failure message
                // replaces the list.
                if (mHongbaoListBean == null) {
                    mRlNoResult.setVisibility(View.VISIBLE);
                    mLvHongBaoHistory.setVisibility(View.GONE);
                    mTvMsg.setText("数据加载失败，请稍后再试！");
                    return;
                }

                // Code 1 is success: the list is shown, and mTotalPage is refreshed through
                // DensityUtil.getOrDefault with 1 as the default for totalPage.
                if (mHongbaoListBean.code == 1) {
                    mRlNoResult.setVisibility(View.GONE);
                    mLvHongBaoHistory.setVisibility(View.VISIBLE);

                    // 更新总共页数mTotalPage
                    mTotalPage = DensityUtil.getOrDefault(mHongbaoListBean.totalPage, 1);

                    // 更新bean
                    List<HongBaoBean> hongbaoBeans = mHongbaoListBean.hbList;
                    // A missing list is treated as no history. This return also skips the
                    // load-more updates below.
                    if (hongbaoBeans == null) {
                        mRlNoResult.setVisibility(View.VISIBLE);
                        mLvHongBaoHistory.setVisibility(View.GONE);
                        mTvMsg.setText("您还没有领取过现金红包!");
                        return;
                    }

                    // Page 1 means a fresh load, so the old rows are dropped before the new ones
                    // are added.
                    if (mPageIndex == 1) {
                        mAllHongBaoBean.clear();
                    }
                    mAllHongBaoBean.addAll(hongbaoBeans);

                    // 更新adapter
                    if (mHongBaoAdapter == null) {
                        // The adapter wraps mAllHongBaoBean directly, so later pages only need
                        // notifyDataSetChanged.
                        mHongBaoAdapter = new HongBaoAdapter(mContext, mAllHongBaoBean);
                        mLvHongBaoHistory.setAdapter(mHongBaoAdapter);
                    } else {
                        mHongBaoAdapter.notifyDataSetChanged();
                    }
                    // More pages remain while the loaded index is below the total. For example,
                    // page 2 of 3 keeps load-more on, and page 3 of 3 turns it off.
                    mLvHongBaoHistory.setHasLoadMore(mPageIndex < mTotalPage);
                    mLvHongBaoHistory.onLoadMoreComplete();

                } else {
                    // Any code other than 1 hides the list and shows the fetch-failure message.
                    mRlNoResult.setVisibility(View.VISIBLE);
                    mTvMsg.setText("数据获取失败,请稍后再试！");
                    mLvHongBaoHistory.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }


    }

    private void load(int page) {
        mPageIndex = page;
        // The task sends AppState.userId as read on its worker thread.
        HongBaoTask hongBaoTask2 = new HongBaoTask(this, AppState.userId, mPageIndex, this, 1001);
        hongBaoTask2.execute(new Void[0]);
    }


    /**
     * Fetches one page in the background. The page is fixed when the task is built, so each load
     * call creates a new task.
     */
    private static class HongBaoTask extends BaseAsyncTask {
        int page;

        public HongBaoTask(Activity activity, String userId, int page, TaskCallback callback, int taskId) {
            super(activity, callback, taskId);
            this.page = page;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBeans((Void[]) params);
        }

        protected HongBaoListBean loadBeans(Void... params) {
            HongBaoListBean beans = null;
            try {
                beans = UserDao.getPickList(mAppContext, page, AppState.userId);
            } catch (Exception e) {
                // Any exception is logged here, and the task returns null, which onPostExecute
                // shows as a load failure.
                LevelLogger.info(TAG, "获取红包数据出错的原因为...  " + e.toString());
            }
            return beans;
        }
    }

    /**
     * Stored on each row view with setTag, so the findViewById lookups run only when a view is
     * first inflated.
     */
    private class HongBaoViewHolder {
        TextView moneyView;
        TextView timeView;
        TextView titleView;
        View lineView;
    }

    public class HongBaoAdapter extends BaseAdapter {
        private List<HongBaoBean> beans;

        public HongBaoAdapter(Context context, List<HongBaoBean> beans) {
            this.beans = beans;
        }

        @Override
        public int getCount() {
            // getCount and getItem return 0 and null for a null list.
            return null == beans ? 0 : beans.size();
        }

        @Override
        public Object getItem(int position) {
            return null == beans ? null : beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HongBaoViewHolder holder = null;
            HongBaoBean hongBaoBean = beans.get(position);
            if (convertView == null) {
                holder = new HongBaoViewHolder();
                convertView = View.inflate(mContext, R.layout.item_hongbao_history, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_hongbao_title);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_hongbao_time);
                holder.moneyView = (TextView) convertView.findViewById(R.id.tv_hongbao_money);
                holder.lineView = convertView.findViewById(R.id.view_line);

                convertView.setTag(holder);
            } else {
                holder = (HongBaoViewHolder) convertView.getTag();
            }

            // The divider is hidden only on the first row.
            if (position == 0) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }

            holder.moneyView.setText(hongBaoBean.money);
            if ("0".equals(hongBaoBean.type)) {
                holder.moneyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Types "1", "2" and "3" each get their own icon to the right of the amount; every
            // other type gets none. Clearing the icon matters because a recycled row may still
            // show the icon of the item it held before.
            if ("1".equals(hongBaoBean.type)) {
                holder.moneyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.task_xuedou_img, 0);
            } else if ("2".equals(hongBaoBean.type)) {
                holder.moneyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.task_money_img, 0);
            } else if ("3".equals(hongBaoBean.type)) {
                holder.moneyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.task_gift_img, 0);
            } else {
                holder.moneyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            holder.titleView.setText(hongBaoBean.title);
            holder.timeView.setText(hongBaoBean.time);
            return convertView;
        }

    }
}
