/*
 * A dialog lists the second-level complaint reasons under one complaint category and reports the
 * chosen one back. initContent reads its arguments: the parent reason text, the category id under
 * "result", an index into complaint_type_0 for the title, and the ComplainBean. buildItems finds
 * the complaint_type_1 entry whose id equals that category id and turns its items into unchecked
 * TousuTeacherBeans for TousuTeacherAdapter. Tapping a row checks it, sends its id and a combined
 * "parent - child" reason through notifyResult and dismisses. The back row instead sends only the
 * category id.
 */
package com.gardenor.dasheng.fragment.course;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.ComplainBean;
import com.gardenor.dasheng.bean.ComplainType1Bean;
import com.gardenor.dasheng.bean.ComplainTypeItemBean;
import com.gardenor.dasheng.bean.TousuTeacherBean;
import com.gardenor.dasheng.dialogfragment.BaseDialogFragment;
import com.gardenor.dasheng.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**   
 * @Description: 投诉老师
 */
public class TousuTeacherDialogFragment extends BaseDialogFragment implements OnClickListener {

	public final static String flagTousuTeacher = "flag_tousu_teacher";
	private RelativeLayout backView;
	private ImageView tipIcon;
	private TextView titleView;
	private ListView listView;

	/**
	 * Both start empty and are replaced from the arguments in initContent; typeId selects the
	 * complaint_type_1 entry and reason prefixes the result text.
	 */
	private String typeId = "";
	private String reason = "";

	private TousuTeacherAdapter adapter;

	private String title;
	private int position;
	private ComplainBean complainBean;

	/**
	 * -1 means nothing checked; the listener clears this row before checking the new one, so at
	 * most one item has isChecked set.
	 */
	private int checkedPosition = -1;
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			if (checkedPosition != -1) {
				// Items are fetched through the ListView's own adapter, which is the same
				// TousuTeacherAdapter held in the adapter field.
				final TousuTeacherBean item = (TousuTeacherBean) parent.getAdapter().getItem(checkedPosition);
				item.isChecked = false;
			}
			final TousuTeacherBean itemData = (TousuTeacherBean) parent.getAdapter().getItem(position);
			itemData.isChecked = true;
			adapter.notifyDataSetChanged();
			checkedPosition = position;

			Bundle bundle = new Bundle();
			bundle.putString("result_child", itemData.id);
			// For a parent reason "Teacher" and item reason "Late" the result is "Teacher - Late";
			// the child id goes under "result_child".
			bundle.putString("result_reason", reason + " - " + itemData.reason);
			notifyResult(bundle);
			dismiss();
		}
	};

	@Override
	protected View createContentView() {
		View contentView = View.inflate(context, R.layout.dialogfragment_tousu_teacher, null);
		bindViews(contentView);
		return contentView;
	}

	private void bindViews(View mainView) {
		backView = (RelativeLayout) mainView.findViewById(R.id.rel_back);
		backView.setOnClickListener(this);
		tipIcon = (ImageView) mainView.findViewById(R.id.iv_notipoint);
		titleView = (TextView) mainView.findViewById(R.id.tv_title);
		listView = (ListView) mainView.findViewById(R.id.listView_tousu_teacher);
	}

	@Override
	protected void initContent() {
		reason = getArguments().getString("result_reason");
		typeId = getArguments().getString("result");
		position = getArguments().getInt("position");
		complainBean = (ComplainBean) getArguments().getSerializable("complain_bean");
		// position indexes complaint_type_0 only for the dialog title; the list contents come from
		// typeId, not from this index.
		title = complainBean.complaint_type_0.get(position).name;

		tipIcon.setImageResource(R.drawable.ic_back_black);
		tipIcon.setVisibility(View.VISIBLE);
		titleView.setText(title);

		// 设置适配器
		adapter = new TousuTeacherAdapter(buildItems());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	private List<TousuTeacherBean> buildItems() {
		List<TousuTeacherBean> items = null;

		List<ComplainType1Bean> complaint_type_1 = complainBean.complaint_type_1;
		int index = -1;
		// Linear search over the second-level categories; when ids repeat, the first match is
		// used.
		for (int i = 0; i < complaint_type_1.size(); i++) {
			ComplainType1Bean typeBean = complaint_type_1.get(i);
			if (typeId.equals(typeBean.id)) {
				index = i;
				break;
			}
		}

		// With no matching category the adapter gets a null list, which getCount reports as zero
		// rows.
		if (index == -1) {
			return null;
		}
		ComplainType1Bean complainType1Bean = complaint_type_1.get(index);
		items = new ArrayList<TousuTeacherBean>();
		for (int i = 0; i < complainType1Bean.items.size(); i++) {
			ComplainTypeItemBean typeItemBean = complainType1Bean.items.get(i);
			TousuTeacherBean tousuTeacherBean = new TousuTeacherBean();
			tousuTeacherBean.id = typeItemBean.id;
			tousuTeacherBean.reason = typeItemBean.name;
			tousuTeacherBean.isChecked = false;
			items.add(tousuTeacherBean);
		}

		return items;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.rel_back:
				// 先执行结果回调
				Bundle mBundle = new Bundle();
				// Back reports only the category id under "result", with none of the
				// "result_child" or "result_reason" keys a row tap sends.
				mBundle.putString("result", typeId);
				notifyResult(mBundle);
				dismiss();
				break;

			default:
				break;
		}
	}

	/**   
	 * @Description: 适配器
	 */
	private class TousuTeacherAdapter extends BaseAdapter {
		List<TousuTeacherBean> items;

		TousuTeacherAdapter(List<TousuTeacherBean> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null list and an empty list both give zero rows, so the ListView never calls
			// getItem on a null list.
			if (items == null || items.size() == 0) {
				return 0;
			}
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just the positions; the item's own id is carried in TousuTeacherBean.id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ItemHolder stored as the view's tag, so findViewById runs
			// only when a row is first inflated.
			ItemHolder itemHolder = null;
			if (convertView != null) {
				itemHolder = (ItemHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.activity_yueke_item, null);
				itemHolder = new ItemHolder();
				itemHolder.titleText = (TextView) convertView.findViewById(R.id.txtView_yueke_ItemWhat);
				itemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_yueke_Item);
				itemHolder.divider = convertView.findViewById(R.id.divider);
				convertView.setTag(itemHolder);
			}
			itemHolder.titleText.setText(items.get(position).reason);
			itemHolder.checkBox.setChecked((items.get(position).isChecked));
			// Every row but the last gets a 13dp left inset and color 0xffe6e6e6; the last row
			// gets no inset and 0xffd7d7d7.
			int leftMargin = DisplayUtil.dp2px(13f);
			int dividerColor = 0xffe6e6e6;
			if (position == items.size() - 1) {
				leftMargin = DisplayUtil.dp2px(0f);
				dividerColor = 0xffd7d7d7;
			}
			itemHolder.divider.setBackgroundColor(dividerColor);
			// Margin and color are set on every bind because a recycled view may still carry the
			// last row's full-width divider.
			MarginLayoutParams layoutParams = (MarginLayoutParams) itemHolder.divider.getLayoutParams();
			layoutParams.leftMargin = leftMargin;
			itemHolder.divider.setLayoutParams(layoutParams);
			return convertView;
		}

	}

	/**
	 * Static holder caching a row's title, checkbox and divider views between binds.
	 */
	static class ItemHolder {
		TextView titleText;
		CheckBox checkBox;

		View divider;
	}

}
