/*
 * Lists the complaint types carried in the ComplainBean extra and returns the chosen one to the
 * starting screen. Tapping a row moves the check mark. It then either finishes at once with the
 * type id, sub-type and label, or, when that type's child flag is "1", opens
 * TousuTeacherDialogFragment, whose result listener supplies the sub-type and label before
 * finishing. Back and the title bar's left button finish with an empty type id, which
 * TouSuActivity treats as no choice. The list and its click listener are set up only when NetUtil
 * reports a network.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.ComplainBean;
import com.gardenor.dasheng.bean.ComplainTypeItemBean;
import com.gardenor.dasheng.bean.TousuTeacherBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dialogfragment.BaseDialogFragment;
import com.gardenor.dasheng.fragment.DialogShowHelper;
import com.gardenor.dasheng.fragment.course.TousuTeacherDialogFragment;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉类型
 */
public class TouSuTypeActivity extends  AbsBaseActivity {

	protected static final String TAG = "TouSuTypeActivity";
	private Context mContext = this;
	private ComplainTypeAdapter adapter;
	private ListView listView_tousu_type;
	private ComplainBean complain_bean;
	// 用来向投诉类型界面的回调传值
	private String result = "";
	private String result_child = "";
	private String result_reason = "";
	/**
	 * Position of the row holding the check mark; it starts at 0 though no row is checked, so the
	 * first tap only clears row 0's flag, which is already false.
	 */
	private int lastChecked = 0;

	@Override
	public void setLayout() {
		super.setContentView(initLayout(R.layout.activity_tousu_type));
		super.setLayout();
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "投诉类型", "");
		// Without a network neither the list nor, in setEventListener, its click listener is set
		// up.
		if (NetUtil.checkNet(mContext)) {
			netIsWork();
			initId();
		}
	}

	/**
	 * Also stores the bean in complain_bean for the click handler and the sub-type dialog; rows
	 * keep the bean's order, so a list position indexes complaint_type_0 directly.
	 */
	private List<TousuTeacherBean> getListData() {
		List<TousuTeacherBean> tousuTypeList = new ArrayList<TousuTeacherBean>();
		complain_bean = (ComplainBean) getIntent().getExtras().getSerializable("complain_bean");
		int size = complain_bean.complaint_type_0.size();
		for (int i = 0; i < size; i++) {
			ComplainTypeItemBean bean = complain_bean.complaint_type_0.get(i);
			TousuTeacherBean ttb = new TousuTeacherBean();
			ttb.reason = bean.name;
			ttb.id = bean.id;
			ttb.isChecked = false;
			tousuTypeList.add(ttb);
		}
		return tousuTypeList;
	}

	public void initId() {
		listView_tousu_type = (ListView) findViewById(R.id.listView_tousu_type);
		adapter = new ComplainTypeAdapter(getListData());
		listView_tousu_type.setAdapter(adapter);
	}

	@Override
	public void setEventListener() {
		super.setEventListener();
		if (NetUtil.checkNet(mContext)) {

			listView_tousu_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 用来高亮点击item右边的选中标志
					TousuTeacherBean tousu_teacher = (TousuTeacherBean) parent.getAdapter().getItem(lastChecked);
					TousuTeacherBean tou1 = (TousuTeacherBean) parent.getAdapter().getItem(position);
					result_reason = tou1.reason;
					tousu_teacher.isChecked = false;
					tou1.isChecked = true;
					lastChecked = position;
					adapter.notifyDataSetChanged();

					Intent intent = new Intent();
					result = tou1.id;
					intent.putExtra("result", result);
					// result_child still holds the value from any earlier sub-type choice, or "".
					intent.putExtra("result_child", result_child);
					intent.putExtra("result_reason", result_reason);

					// 投诉小类
					if ("1".equals(complain_bean.complaint_type_0.get(position).child)) {
						TousuTeacherDialogFragment fragment = new TousuTeacherDialogFragment();
						fragment.setResultListener(onfinish);
						Bundle bundle = new Bundle();
						bundle.putString("result_reason", result_reason);
						bundle.putString("result", result);
						bundle.putInt("position", position);
						bundle.putSerializable("complain_bean", complain_bean);
						DialogShowHelper.showDialogWithArgs(TouSuTypeActivity.this, fragment, "flag_tousu_teacher", bundle);
					} else {
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			});
		}

	}

	/**
	 * 投诉外教的回调
	 */
	private BaseDialogFragment.ResultListener onfinish = new BaseDialogFragment.ResultListener() {
		@Override
		public void onResult(String tag, Bundle bundle) {
			// A null bundle leaves the screen open; otherwise result keeps the id set by the tap,
			// and only the sub-type and label come from the dialog.
			if (bundle != null) {
				result_child = bundle.getString("result_child");
				result_reason = bundle.getString("result_reason");
				Intent intent1 = new Intent();
				intent1.putExtra("result", result);
				intent1.putExtra("result_child", result_child);
				intent1.putExtra("result_reason", result_reason);
				setResult(Activity.RESULT_OK, intent1);
				finish();
			}
		}

	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The Back key ends the screen with an empty result, so the caller keeps its earlier type.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("result", "");
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		// The event still goes on to the base class after finish has been called.
		return super.dispatchKeyEvent(event);
	}

	// 判断网络
	private void netIsWork() {
		if (!NetUtil.checkNet(this)) {
			ToastUtil.showNoNetwork(this);
		}
	}

	private class ComplainTypeAdapter extends BaseAdapter {
		private List<TousuTeacherBean> items;

		public ComplainTypeAdapter(List<TousuTeacherBean> itemList) {
			items = itemList;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply the positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder itemViewHolder = null;
			// Only a RelativeLayout convertView is taken as a recycled row, whose tag is the
			// holder set when it was inflated.
			if (convertView != null && convertView instanceof RelativeLayout) {
				Log.i(TAG, "历史缓存view对象,,复用 getview:" + position);
				itemViewHolder = (ItemViewHolder) convertView.getTag();
			} else {
				Log.i(TAG, "创建新的view对象,getview:" + position);
				convertView = View.inflate(getApplicationContext(), R.layout.activity_yueke_item, null);
				itemViewHolder = new ItemViewHolder();
				itemViewHolder.titleView = (TextView) convertView.findViewById(R.id.txtView_yueke_ItemWhat);
				itemViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_yueke_Item);
				itemViewHolder.divider = convertView.findViewById(R.id.divider);
				convertView.setTag(itemViewHolder);
			}

			itemViewHolder.titleView.setText(items.get(position).reason);
			itemViewHolder.checkBox.setChecked(items.get(position).isChecked);

			// 最后一个Item不显示左边缩进,颜色也深一个色号
			int leftMargin = DisplayUtil.dpToPx(13);
			int color = Color.rgb(230, 230, 230);
			// For example, with 8 rows only position 7 gets no indent and the darker 215 grey,
			// while the others get a 13dp indent and 230 grey.
			if (position == (items.size() - 1)) {
				leftMargin = DisplayUtil.dpToPx(0);
				color = Color.rgb(215, 215, 215);
			}
			itemViewHolder.divider.setBackgroundColor(color);
			// The divider's layout params must be margin params; the new margin takes effect when
			// they are set back.
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemViewHolder.divider.getLayoutParams();
			layoutParams.leftMargin = leftMargin;
			itemViewHolder.divider.setLayoutParams(layoutParams);

			return convertView;
		}
	}

	/**
	 * Caches a row's title, check box and divider so recycled rows skip findViewById.
	 */
	static class ItemViewHolder {
		TextView titleView;
		CheckBox checkBox;
		View divider;
	}

	@Override
	protected void onTopLeftClicked() {
		// Same empty result as the Back key, so TouSuActivity keeps its earlier choice.
		Intent intent = new Intent();
		intent.putExtra("result", "");
		setResult(Activity.RESULT_OK, intent);
		finish();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onResume pair with onPageEnd and onPause below, keyed by the class's
		// simple name.
		com.umeng.analytics.MobclickAgent.onPageStart(TouSuTypeActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(TouSuTypeActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onPause(mContext);
	}

}
