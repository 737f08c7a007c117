/*
 * Shows the user's gift bags as a list and opens the detail screen for a tapped bag. initParam
 * creates the presenter and the empty backing list. initView binds that list to the adapter.
 * loadData shows a loading page and asks the presenter for data. The answer comes back through the
 * GiftBagView callbacks, which either fill the list or show the loading, error or empty pages.
 */
package com.gardenor.kid.giftbag;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardenor.dasheng.R;
import com.gardenor.kid.baseui.BaseActivity;
import com.gardenor.kid.bean.GiftBagResp;
import com.gardenor.kid.giftbag.adapter.GiftBagAdapter;
import com.gardenor.kid.giftbag.presenter.GiftBagPresenter;

import java.util.ArrayList;
import java.util.List;

public class GiftBagActivity extends BaseActivity implements GiftBagView {

    public ListView mGiftBaglistview;
    public GiftBagPresenter mPresent;
    public GiftBagAdapter mAdapter;
    public List<GiftBagResp.GiftBagBean> mGiftBeanList;

    @Override
    public void initView(@Nullable View view) {
        mGiftBaglistview = (ListView) view.findViewById(R.id.giftbag_listview);
        initTitle("我的礼包");
        // Expects initParam to have created mGiftBeanList already. The same list is filled in
        // onLoadDataSuccess and read by position when a row is tapped.
        mAdapter = new GiftBagAdapter(this, mGiftBeanList);
        mGiftBaglistview.setAdapter(mAdapter);
        mGiftBaglistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mGiftBeanList directly, so the list and the adapter must
                // stay in the same order. The tapped bag's title and id go to the detail screen as
                // extras.
                GiftBagResp.GiftBagBean giftBagBean = mGiftBeanList.get(position);
                Intent intent = new Intent(GiftBagActivity.this, GiftBagDetailActivity.class);
                intent.putExtra(GiftBagDetailActivity.EXTRA_TITLE,giftBagBean.title);
                intent.putExtra(GiftBagDetailActivity.EXTRA_GIFT_ID,giftBagBean.id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initParam(@Nullable Bundle savedInstanceState) {
        mPresent = new GiftBagPresenter(this);
        mPresent.attachView(this);
        mGiftBeanList = new ArrayList<>();
    }

    @Override
    public void loadData() {
        showPageLoading();
        mPresent.getData();
    }

    @Override
    public void showError(String message) {
        showPageErrorDefault();
    }

    @Override
    public void showLoading() {
        showPageLoading();
    }

    @Override
    public void dissLoading() {
        hidePageLoading();
    }

    @Override
    public void showEmpty() {
        showPageEmptyContent("赶紧购买套餐，获得更多的礼包资源吧");
    }

    @Override
    public void onLoadDataSuccess(GiftBagResp bean) {
        // Each success appends rather than replaces, so a second delivery adds its items after the
        // first. A null bean.list makes addAll throw.
        mGiftBeanList.addAll(bean.list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_acount_giftbag;
    }


}
