/*
 * Lets a student who missed a lesson choose a make-up time slot and book it. initData reads the
 * course, lesson and appointment ids from the intent and, when the network is up, runs
 * LoadSlotsTask (task 1001), which fetches the slots through UserDao.applyClass. onPostExecute
 * shows a hint for a null or empty result, or fills the list through SlotAdapter. Tapping a row
 * stores its position in mCurrent and redraws the list so only that row is ticked. Confirm sends
 * the chosen slot with SubmitSlotTask (task 1002), and on success shows a dialog whose button
 * closes the screen.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;

import java.util.List;

import org.json.JSONException;

// 缺席申请补课
public class BankeBukeActivity extends AbsBaseActivity implements
		TaskCallback {
	ListView mListView;

	/**
	 * Position of the chosen slot in mData, or -1 while nothing is chosen; confirm does nothing
	 * while it is negative.
	 */
	int mCurrent = -1;
	SlotAdapter mAdapter;
	/**
	 * Assigned only when task 1001 returns a non-empty list; the adapter and onClick both read it.
	 */
	List<Slot> mData;

	/**
	 * Filled from the intent in initData; both background tasks read these ids, so initData must
	 * run before any task starts.
	 */
	String mCourseId, mLessonId, mAppointId;

	@Override
	public void setLayout() {
		View root = initLayout(R.layout.banke_buke_layout);
		initView(root);
		setContentView(root);
	}

	private void initView(View root) {
		this.mListView = (ListView) root.findViewById(R.id.list);
	}

	@Override
	protected void refresh() {
		super.refresh();
		startLoadingAnim();
		// Uses the same task id 1001, so reloaded slots go through the same branch of
		// onPostExecute.
		new LoadSlotsTask(this, this, 1001).execute();
	};

	@Override
	public void initData() {
		super.initData();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "缺席申请补课");
		Intent data = getIntent();
		mCourseId = data.getStringExtra("courseID");
		mLessonId = data.getStringExtra("lessonId");
		mAppointId = data.getStringExtra("appointId");

		findViewById(R.id.confirm).setOnClickListener(this);

		// Without network no load starts and the list stays empty.
		if (NetUtil.checkNet(MainApplication.inst())) {
			startLoadingAnim();
			new LoadSlotsTask(this, this, 1001).execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		DataCollect.onPvEvent(this, "PG_Special_class_Make_up_classes");
	}

	@Override
	public void onPostExecute(Object result, int taskId) {
		// Results that arrive after finish() are dropped, so no view or dialog is touched on a
		// closing screen.
		if (isFinishing()) {
			return;
		}
		if (taskId == 1001) {
			stopLoadingAnim();
			// LoadSlotsTask returns null on JSONException; a null result and an empty list show
			// the same hint.
			if (result == null) {
				showErrorHint("当前没有可选的补课时间，请查看课程回放！");
				return;
			} else {
				@SuppressWarnings("unchecked")
				List<Slot> slots = (List<Slot>) result;
				if (slots.size() == 0) {
					showErrorHint("当前没有可选的补课时间，请查看课程回放！");
					return;
				} else {
					// The selection is reset before the new list is shown, so an old index cannot
					// point into a shorter list. mData is assigned before setAdapter because the
					// adapter reads it once the ListView asks for rows.
					mCurrent = -1;
					mAdapter = new SlotAdapter();
					mData = slots;
					mListView.setAdapter(mAdapter);
				}
			}
		}
		if (taskId == 1002) {
			// Clears both the modal loading shown in onClick and the loading animation.
			UiUtil.dismissLoading();
			stopLoadingAnim();
			if (result == null) {
				showDefaultErrorHint();
				return;
			}
			String msg = (String) result;
			// RESULT_OK is set before the dialog, so it is the result delivered when the dialog
			// button later calls finish().
			setResult(RESULT_OK);
			showOptionDialog(msg, "我知道了", null);
		}
	}

	@Override
	protected void onOptionDlgBtn1Clicked() {
		super.onOptionDlgBtn1Clicked();
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.list_item_root) {
			// getView rewrites this position tag on every bind, so a recycled row always reports
			// its current position.
			int pos = (Integer) v.getTag(R.id.tag_first);
			mCurrent = pos;
			// Every visible row rebinds against the new mCurrent; tapping row 2 after row 0
			// unticks row 0 and ticks row 2.
			mAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.confirm) {
			if (mCurrent < 0) {
				return;
			}
			// The slot is handed to the task through its field before execute, because the
			// background work reads it there.
			Slot slot = mData.get(mCurrent);
			UiUtil.showLoading(this);
			SubmitSlotTask submit = new SubmitSlotTask(this, this, 1002);
			submit.slot = slot;
			submit.execute();
		} else {
			super.onClick(v);
		}
	}

	class LoadSlotsTask extends BaseAsyncTask<Void, Void, Object> {
		LoadSlotsTask(Activity context, TaskCallback callback, int taskId) {
			super(context, callback, taskId);
		}

		@Override
		protected Object doInBackground(Void... params) {
			return fetchSlots(params);
		}

		protected Object fetchSlots(Void... params) {
			try {
				// The returned object is cast to List<Slot> in onPostExecute; a JSONException
				// becomes null.
				return UserDao.applyClass(mAppContext,
						AppState.userId, mCourseId, mLessonId, mAppointId);
			} catch (JSONException e) {
				return null;
			}
		}
	}

	class SubmitSlotTask extends BaseAsyncTask<Void, Void, Object> {
		Slot slot;

		SubmitSlotTask(Activity context, TaskCallback callback, int taskId) {
			super(context, callback, taskId);
		}

		@Override
		protected Object doInBackground(Void... params) {
			return submitSlot(params);
		}

		protected Object submitSlot(Void... params) {
			try {
				// Books the slot with its own lessonId and startTime, but with the course and
				// appointment ids from the intent; the returned String is shown as the dialog
				// text.
				return UserDao.doApply(mAppContext,
						AppState.userId, mCourseId, slot.lessonId,
						slot.startTime, mAppointId);
			} catch (JSONException e) {
				return null;
			}
		}
	}

	class SlotAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Slot item = mData.get(position);
			ViewHolder holder = null;
			View view = convertView;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(BankeBukeActivity.this).inflate(
						R.layout.buke_list_item, parent, false);
				holder.date = (TextView) view.findViewById(R.id.date);
				holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
				holder.bottomLine = view.findViewById(R.id.bottom_line);

				// The activity is the listener for every row; onClick tells rows apart by the
				// list_item_root id.
				view.setOnClickListener(BankeBukeActivity.this);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The last row hides its divider: with 3 slots, position 2 is INVISIBLE and positions
			// 0 and 1 are VISIBLE. Both branches set visibility, because a recycled view keeps its
			// old state.
			if (position == mData.size() - 1) {
				holder.bottomLine.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}

			holder.date.setText(item.date);
			holder.checkbox.setChecked(mCurrent == position);
			view.setTag(R.id.tag_first, position);
			return view;
		}

		void setData(List<Slot> data) {
			notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		TextView date;
		CheckBox checkbox;
		View bottomLine;
	}

	/**
	 * Slot holds one bookable time: date is shown in the row, and lessonId and startTime are sent
	 * when booking.
	 */
	public static class Slot {
		public String lessonId;
		public String startTime;
		public String date;
		public String timeRange;
	}
}
