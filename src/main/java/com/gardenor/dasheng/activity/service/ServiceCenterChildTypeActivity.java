/*
 * Lists the second-level options of the one category passed in as "typelistchild" and pre-checks
 * the option whose id equals "childItemId". A tap marks that row, returns its title and id as
 * "childTitle"/"childId" with RESULT_OK, and finishes.
 */
package com.gardenor.dasheng.activity.service;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.ServiceCenterAdapter;
import com.gardenor.dasheng.bean.ServiceCenterTypeBean;
import com.gardenor.dasheng.bean.TypeBean;
import com.gardenor.dasheng.core.AbsBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务中心二级选择页面
 */
public class ServiceCenterChildTypeActivity extends AbsBaseActivity implements OnItemClickListener {

	/** 分类内容控件 */
	private ListView listView;
	private ServiceCenterAdapter adapter;
	/** 列表数据 */
	private ServiceCenterTypeBean typeBean;
	// 上次点击的item索引
	private int mLastClickPosition = -1;
	// 二级选项id
	private int mChildItemId = -1;

	@Override
	public void setLayout() {
		setContentView(initLayout(R.layout.activity_service_center_type));
	}

	@Override
	public void init() {
		listView = (ListView) findViewById(R.id.listView_tousu_type);
		// The bean and the previous child id must be read before initData, which compares each
		// option against mChildItemId.
		typeBean = (ServiceCenterTypeBean) getIntent().getSerializableExtra("typelistchild");
		mChildItemId = getIntent().getIntExtra("childItemId", -1);
		adapter = new ServiceCenterAdapter(initData(typeBean));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		if (typeBean != null) {
			initTitle(getResources().getDrawable(R.drawable.ic_back_black), typeBean.title);
		} else {
			initTitle(getResources().getDrawable(R.drawable.ic_back_black), "选择分类");
		}
	}

	/**
	 * 列表初始数据
	 */
	private List<TypeBean> initData(ServiceCenterTypeBean bean) {
		// With no bean the adapter is built with a null list, and the title falls back to the
		// generic text.
		if (bean == null) {
			return null;
		}
		List<ServiceCenterTypeBean> data = bean.childItems;
		List<TypeBean> dataSrc = new ArrayList<TypeBean>();
		ServiceCenterTypeBean b;
		TypeBean bd;
		for (int i = 0; i < data.size(); i++) {
			b = data.get(i);
			bd = new TypeBean();
			bd.itemId = b.id;
			bd.itemTitle = b.title;
			// E.g. with childItemId 5, only the option whose id is 5 starts checked; with -1, none
			// do.
			bd.isChecked = b.id == mChildItemId;
			dataSrc.add(bd);
		}
		return dataSrc;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps while the adapter is empty or the page is closing.
		if (isFinishing() || adapter == null || adapter.getCount() == 0) {
			return;
		}
		TypeBean bd = (TypeBean) adapter.getItem(position);
		// 清除上次选中项
		if (mLastClickPosition != -1) {
			TypeBean bd2 = (TypeBean) adapter.getItem(mLastClickPosition);
			bd2.isChecked = false;
		}
		// 设置选中项
		bd.isChecked = true;
		adapter.notifyDataSetChanged();
		mLastClickPosition = position;
		// 传递数据并结束
		setResultData(bd.itemTitle, bd.itemId);
	}

	/**
	 * 返回选择数据
	 */
	private void setResultData(String title, int id) {
		// These keys are read by ServiceCenterTypeActivity.dealChildTypeResult.
		Intent intent = new Intent();
		intent.putExtra("childTitle", title);
		intent.putExtra("childId", id);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
