/*
 * Shows the user's order list. Each load runs OrderListTask off the main thread to fetch orders
 * through PayOrderDao, and onPostExecute replaces the displayed orders with the result. Loads
 * start from initData, refresh, pull-to-refresh, and from onResume when the static NEED_REFRESH
 * flag is set; all of them use request code 1001. The adapter is created on the first successful
 * load, and later loads reuse it over the same mAllOrderBeans list.
 */
package com.gardenor.dasheng.purchase;

import android.app.Activity;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.PayOrderDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.view.PullRefreshListView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的订单界面
 * 
 */
public class MyOrderActivity extends AbsBaseActivity implements
        BaseAsyncTask.TaskCallback, PullRefreshListView.PullRefreshListener {
    private PullRefreshListView mOrderListView;
    /**
     * Static flag checked in onResume: when it is true, onResume resets it to false and reloads
     * the list with the loading animation.
     */
    public static boolean NEED_REFRESH = false;
    private OrderListResponse mOrderListBean = null; //订单列表返回的Bean
    private MyOrderAdapter mAdapter = null;  //ListView 的Adapter
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the current orders.
     */
    private List<OrderListResponse.OrderInfo> mAllOrderBeans = new LinkedList<>();

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_myorder));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "我的订单");
        mOrderListView = (PullRefreshListView) findViewById(R.id.lv_order);
        mOrderListView.setPullRefreshListener(this);
        mOrderListView.setCanRefresh(true);
        mOrderListView.setCanLoadMore(false);
    }

    @Override
    public void initData() {
        super.initData();
        startLoadingAnim();
        new OrderListTask(this, this, 1001).execute();
    }
    
    @Override
    protected void refresh() {
    	super.refresh();
    	new OrderListTask(this, this, 1001).execute();
    }

    /**
     * 获取订单列表数据
     */
    private static class OrderListTask extends BaseAsyncTask<Void, Void, OrderListResponse> {

        public OrderListTask(Activity activity, TaskCallback callbackInterface,
                int requestCode) {
            super(activity, callbackInterface, requestCode);
        }

        @Override
        protected OrderListResponse doInBackground(Void... params) {
            // A JSONException is printed and null is returned, which onPostExecute shows as a load
            // failure.
            OrderListResponse result = null;
            try {
                result = PayOrderDao.getMyOrders(mAppContext, AppState.userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

    }

    /**
     * 获取到订单列表数据回调
     */
    @Override
    public void onPostExecute(Object result, int requestCode) {
    	// Results that arrive after the activity has started finishing are dropped before any view
    	// is touched.
    	if(this.isFinishing()) {
    		return;
    	}        
        stopLoadingAnim();

        if(result == null){
            showErrorHint("数据加载失败，请稍后再试");
            mOrderListView.onRefreshComplete(null);
            return;
        }

        if(requestCode == 1001){
            mOrderListBean = (OrderListResponse)result;
            // A response without orders shows the server's message as the empty hint and leaves
            // the previously shown orders in the adapter.
            if(mOrderListBean.orders == null){
                showErrorHint(mOrderListBean.message, R.drawable.icon_empty_content, false);
                mOrderListView.onRefreshComplete(null);
                return;
            }
            
            // 移除已经显示的订单
            if (mAllOrderBeans != null) {
            	mAllOrderBeans.clear();
            }
            //添加新的订单
            mAllOrderBeans.addAll(mOrderListBean.orders);
            if(mAdapter == null){
                mAdapter = new MyOrderAdapter(this, mAllOrderBeans);
                mOrderListView.setAdapter(mAdapter);
            }else{
                mAdapter.notifyDataSetChanged();
            }
            mOrderListView.onRefreshComplete(null);
            mOrderListView.onLoadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        new OrderListTask(this, this, 1001).execute();
    }

    @Override
    public void onLoadMore() {

    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	if (NEED_REFRESH) {
    		NEED_REFRESH = false;
    		startLoadingAnim();
            new OrderListTask(this, this, 1001).execute();
    	}
    }

}
