/*
 * Shows the service-center categories passed in the launching intent as a single-check list and
 * returns the user's choice to the caller. init reads the serialized ServiceCenterResBean under
 * "typelist", maps it to TypeBeans through initData and binds them to TypeListAdapter. A tap
 * checks that row and either finishes at once with result code 259 when the category has no
 * children, or opens ServiceCenterChildTypeActivity with request code 258. That child result
 * returns through onActivityResult and is passed on with code 260, joining the parent and child
 * choices. selectedType, set on the tap, is the state the later result step reads.
 */
package com.gardenor.dasheng.fragment.course;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.TypeListAdapter;
import com.gardenor.dasheng.bean.ServiceCenterResBean;
import com.gardenor.dasheng.bean.ServiceCenterTypeBean;
import com.gardenor.dasheng.bean.TypeBean;
import com.gardenor.dasheng.core.AbsBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**   
 * @Description: 服务中心分类列表
 */
public class ServiceCenterTypeActivity extends AbsBaseActivity implements OnItemClickListener {
	private ListView listView;
	private ServiceCenterResBean resBean;
	private TypeListAdapter adapter;
	/**
	 * Assigned in onItemClick before the child list is started, so setResultData can read the
	 * parent's title and id when the child result comes back.
	 */
	private ServiceCenterTypeBean selectedType; // 已经选择的分类

	/**
	 * -1 means no row has been checked yet; afterwards it holds the only row whose isChecked is
	 * true.
	 */
	private int mLastClickPosition = -1;

	@Override
	public void setLayout() {
		this.setContentView(this.initLayout(R.layout.activity_service_center_type));

	}

	@Override
	public void init() {
		// 标题
		this.initTitle(getResources().getDrawable(R.drawable.ic_back_black), "选择分类");

		listView = (ListView) this.findViewById(R.id.listView_tousu_type);
		resBean = (ServiceCenterResBean) this.getIntent().getSerializableExtra("typelist");
		adapter = new TypeListAdapter(initData(resBean));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/** 
	* @Note:将传递过来的分类数据转换成列表显示所需的数据
	* @param bean
	* @return
	*/
	private List<TypeBean> initData(ServiceCenterResBean bean) {
		if (bean == null || bean.list == null)
			return null;
		// Each category becomes one unchecked TypeBean in the same order, so adapter position i
		// matches resBean.list index i, which onItemClick relies on.
		List<ServiceCenterTypeBean> list0 = bean.list;
		List<TypeBean> list1 = null;
		list1 = new ArrayList<TypeBean>();
		for (int i = 0; i < list0.size(); i++) {
			ServiceCenterTypeBean stb = list0.get(i);
			TypeBean tb = new TypeBean();
			tb.itemId = stb.id;
			tb.itemTitle = stb.title;
			tb.isChecked = false;
			list1.add(tb);
		}

		return list1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// 1.查看榜中是否有子列表，没有则直接FinishResult
		// 如果有则进入子列表
		selectedType = resBean.list.get(position);

		// 设置选中状态
		final TypeBean itemData = (TypeBean) adapter.getItem(position);

		// The previous row is unchecked before the new one is checked; tapping the same row twice
		// clears and then re-sets it, so it stays checked.
		if (mLastClickPosition != -1) {
			final TypeBean lastItemData = (TypeBean) adapter.getItem(mLastClickPosition);
			lastItemData.isChecked = false;
		}

		itemData.isChecked = true;
		// Redraws the rows so the moved check mark shows before the screen finishes or the child
		// list opens.
		adapter.notifyDataSetChanged();

		mLastClickPosition = position;
		// 没有子列表直接返回结果，有子列表进入下一个列表选择
		if (selectedType.children.size() == 0) {
			Intent intent = new Intent();
			intent.putExtra("type_title", selectedType.title);
			intent.putExtra("type", selectedType.id);
			// A leaf category reports 0 here, while the child path reports the child's id or -1.
			intent.putExtra("type_child", 0);

			setResult(259, intent);
			finish();
		} else {

			Intent intent = new Intent(this, ServiceCenterChildTypeActivity.class);
			intent.putExtra("typelistchild", selectedType);

			// The request code 258 must match the check in onActivityResult, or the child's choice
			// is never forwarded.
			this.startActivityForResult(intent, 258);
		}
		// 统计
		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Feedbacklist", selectedType.title);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from the child type list ends this screen with code 260, unless it was
		// cancelled. With no data, the title ends in " - " and type_child is -1.
		if (requestCode == 258 && resultCode != RESULT_CANCELED) {
			dealChildTypeResult(data);
		}
	}

	/**
	 * The getString and getInt fallbacks also apply per key when extras exist but one of the two
	 * keys is absent.
	 */
	private void dealChildTypeResult(Intent result) {
		String typeTitle = "";
		int typeId = -1;
		if (result != null && result.getExtras() != null) {
			typeTitle = result.getExtras().getString("type_child_title", "");
			typeId = result.getExtras().getInt("type_child", -1);
		}
		setResultData(typeTitle, typeId);
	}

	private void setResultData(String typetitle, int typeid) {
		Intent intent = new Intent();
		// For parent title "A" and child title "B" the caller receives "A - B", with the parent id
		// under "type" and the child id under "type_child".
		intent.putExtra("type_title", selectedType.title + " - " + typetitle);
		intent.putExtra("type", selectedType.id);
		intent.putExtra("type_child", typeid);

		setResult(260, intent);

		finish();
	}

}
