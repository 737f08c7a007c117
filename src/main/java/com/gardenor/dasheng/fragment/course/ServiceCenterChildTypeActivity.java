/*
 * Lists the second-level entries of one service category, passed in under the extra
 * "typelistchild". It marks the tapped row, returns that row's title and id with result code
 * RESULT_TYPE_CHILD, and closes. The top-left button returns an empty title and id -1 instead.
 */
package com.gardenor.dasheng.fragment.course;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.TypeListAdapter;
import com.gardenor.dasheng.bean.ServiceCenterTypeBean;
import com.gardenor.dasheng.bean.ServiceCenterTypeItemBean;
import com.gardenor.dasheng.bean.TypeBean;
import com.gardenor.dasheng.core.AbsBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ServiceCenterChildTypeActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;

	private TypeListAdapter adapter;
	/** 所选一级分类，含二级分类列表 */
	private ServiceCenterTypeBean typeBean;

	/**
	 * Index of the row currently marked, or -1 before any tap. It is used to clear the old mark.
	 */
	private int mLastClickPosition = -1;

	@Override
	public void setLayout() {
		setContentView(initLayout(R.layout.activity_service_center_type));
	}
	
	@Override
	public void init() {
		listView = (ListView) findViewById(R.id.listView_tousu_type);
		
		/* 服务中心-- 类型请求结果对象 */
		typeBean = (ServiceCenterTypeBean) getIntent().getSerializableExtra("typelistchild");
		// With no extra, initData returns null and the adapter gets a null list.
		adapter = new TypeListAdapter(initData(typeBean));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		if (typeBean != null) {
			initTitle(getResources().getDrawable(R.drawable.ic_back_black), typeBean.title);
		} else {
			initTitle(getResources().getDrawable(R.drawable.ic_back_black), "选择分类");
		}
	}
	
	/**
	 * 初始化二级列表数据
	 * @param typeBean 服务中心分类列表传递的数据
	 */
	private List<TypeBean> initData(ServiceCenterTypeBean typeBean) {
		List<TypeBean> data = null;
		if (typeBean == null) {
			data = null;
		} else {
			List<ServiceCenterTypeItemBean> items = typeBean.children;
			data = new ArrayList<TypeBean>();
			// children must be non-null here; parseServiceCenterData gives every category such a
			// list.
			for (int i = 0; i < items.size(); i++) {
				ServiceCenterTypeItemBean itemBean = items.get(i);
				// Copies the id and title into a new, unchecked TypeBean for the adapter.
				TypeBean bean = new TypeBean();
				bean.itemId = itemBean.id;
				bean.itemTitle = itemBean.title;
				bean.isChecked = false;
				data.add(bean);
			}
		}

		return data;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TypeBean item = (TypeBean) adapter.getItem(position);
		// Clears the previous mark, so at most one row is checked.
		if (mLastClickPosition != -1) {
			((TypeBean) adapter.getItem(mLastClickPosition)).isChecked = false;
		}
		
		item.isChecked = true;
		adapter.notifyDataSetChanged();
		mLastClickPosition = position;

		// The result is set before finish, so it reaches the caller.
		setResultData(item.itemTitle, item.itemId);
		finish();
	}
	
	@Override
	protected void onTopLeftClicked() {
		// Id -1 tells the caller that nothing was chosen.
		setResultData("", -1);
		finish();
	}

	/**
	 * 标题和id放入到intent
	 *
	 * @param typeTitle
	 * @param typeId
	 */
	private void setResultData(String typeTitle, int typeId) {
		Intent intent = new Intent();
		intent.putExtra("type_child_title", typeTitle);
		intent.putExtra("type_child", typeId);
		setResult(ServiceCenterActivity.RESULT_TYPE_CHILD, intent);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResultData("", -1);
	}
}
