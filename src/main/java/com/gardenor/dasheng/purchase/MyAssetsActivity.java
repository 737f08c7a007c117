/*
 * Loads the user's assets from the server and lists them in three groups (in use, not started,
 * expired), with the server's explanation entries shown in a popup from the title bar's right
 * button. setLayout binds the views and sets up the list and title. initData creates the popup and
 * then starts the first request. The response callback stores the explanation list, and checkData
 * flattens the groups into one row list for the adapter.
 */
package com.gardenor.dasheng.purchase;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.afast.net.OkGo;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.MyAssetResp;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.network.callback.FastJsonBizCallback;
import com.gardenor.dasheng.purchase.adapter.MyAssetsAdapter;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyAssetsActivity extends AbsBaseActivity implements View.OnClickListener {
    @BindView(R.id.lv_assets)
    PullRefreshListView lvAssets;
    private MyAssetsAdapter mMyAssetsAdapter;
    private View rView;
    private List<MyAssetResp.ExplainBean> mExplainList;
    private ExplainPopup mExplainPop;
    /**
     * Group codes written into each header entry's groupStatus; they follow the order in which
     * checkData adds the groups.
     */
    public static final int ENABLE = 1;//使用中
    public static final int DISABLE = 2;//未开始
    public static final int EXPIRED = 3;//已过期

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_my_assets));
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "我的课次", "说明");
        mMyAssetsAdapter = new MyAssetsAdapter(this, null);
        // Pull-to-refresh and load-more are both off; the list only changes when getData runs
        // again.
        lvAssets.setCanRefresh(false);
        lvAssets.setCanLoadMore(false);
        lvAssets.setDividerHeight(0);
        lvAssets.setAdapter(mMyAssetsAdapter);
        rView = getTitleRightView();
        rView.setOnClickListener(this);

        // When DensityUtil reports the explanation feature off, the right title button is hidden
        // so the popup cannot be opened.
        if (!DensityUtil.isExplainEnabled()) {
            rView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        mExplainPop = new ExplainPopup(this);
        startLoadingAnim();
        getData();
    }

    private void getData() {
        OkGo.<MyAssetResp>post(ServerConfig.serverUrl + "/User/getMyAssets")
                .params("userId", AppState.userId)
                .tag(getClass())
                .execute(new FastJsonBizCallback<MyAssetResp>() {
                    @Override
                    public void onSuccessBiz(MyAssetResp myAssetResp) {
                        handleResponse(myAssetResp);
                    }

                    @Override
                    public void onErrorBiz(int code, String message) {
                        stopLoadingAnim();
                        showErrorHint("这里还没有内容", R.drawable.icon_empty_content);
                    }

                    public void handleResponse(MyAssetResp resp) {
                        stopLoadingAnim();
                        // A missing body or res gets the same empty-content hint as an account
                        // with nothing in it.
                        if (resp == null || resp.res == null) {
                            showErrorHint("这里还没有内容", R.drawable.icon_empty_content);
                            return;
                        }

                        // Stored before the emptiness check, so the explanation popup still works
                        // when all three groups are null.
                        mExplainList = resp.res.list;

                        // The empty hint appears only when all three groups are null; a group that
                        // is empty but non-null still reaches checkData and produces a header with
                        // no items under it.
                        if (resp.res.enable == null && resp.res.disable == null && resp.res.expired == null) {
                            showErrorHint("这里还没有内容", R.drawable.icon_empty_content);
                        } else {
                            checkData(resp.res);
                        }
                    }
                });
    }

    /**
     * Builds the flat row list: for each non-null group, a header entry followed by that group's
     * items. For example, 2 in-use items and 1 expired item give 5 rows: header 使用中, the 2 items,
     * header 已过期, the 1 item.
     */
    private void checkData(MyAssetResp.AssetData res) {
        List<MyAssetResp.MyAssetBean> list = new ArrayList<>();
        if (res.enable != null) {
            addData("text", "使用中", res.enable, list, ENABLE);
        }

        if (res.disable != null) {
            addData("text", "未开始", res.disable, list, DISABLE);
        }

        if (res.expired != null) {
            addData("text", "已过期", res.expired, list, EXPIRED);
        }
        mMyAssetsAdapter.setAssets(list);
    }

    private void addData(String text, String title, List<MyAssetResp.MyAssetBean> data, List<MyAssetResp.MyAssetBean> list, int status) {
        MyAssetResp.MyAssetBean bean = new MyAssetResp.MyAssetBean();
        bean.type = text;
        bean.text = title;
        bean.groupStatus = status;
        list.add(bean);
        list.addAll(data);
    }

    @Override
    protected void refresh() {
        super.refresh();
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_right:
                // mExplainList stays null until a response with a non-null res arrives, so taps
                // before then do nothing.
                if (mExplainList != null) {
                    mExplainPop.show(getTitleRightView(), mExplainList);
                }
                break;
        }
    }
}
