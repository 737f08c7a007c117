/*
 * Lets the user type or pick an English name and submits it as a profile change. A boy/girl filter
 * chooses which list of recommended names EnglishNameTask loads under request code 1002, and
 * onPostExecute turns that list into reusable TextViews in the tag layout; tapping one copies its
 * English name into the edit box. Save validates the trimmed text and starts a CourseQueryTask
 * with code 1001 and type "0"; a non-empty reply ends the screen with RESULT_OK and the new name
 * under "resultparameters". currentType, lastSelIndex and mTvList are shared by the click handler,
 * the restyling helpers and the view builder, so currentType must be set before restyling.
 */
package com.gardenor.dasheng.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.bean.EngLishNameBean;
import com.gardenor.dasheng.bean.EngLishNameBean.NameBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.CourseQueryTask;
import com.gardenor.dasheng.dao.TestCourseDao;
import com.gardenor.dasheng.task.SimpleTextWatcher;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.RecommendLayout;
import com.gardenor.userevent.DataCollect;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * 修改英文名称
 */
public class UpdateEnNickActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback {
	
	private final static String TAG = UpdateEnNickActivity.class.getName();
	
	/**
	 * Name-list types: passed to EnglishNameTask as nameType and compared with currentType to pick
	 * the blue (boy) or red (girl) styling.
	 */
	private final static int TYPE_MAN = 1;
	
	private final static int TYPE_WOMAN = 2;
	
	private EditText mNickEdit;
	
	private TextView mNickSave;
	
	/**
	 * newname is the trimmed text sent on save and returned as the result; username is the name
	 * passed in, used to detect a save with no change.
	 */
	private String newname, username;
	
	private RecommendLayout mLayoutTags;
	
	/** 当前显示的是男孩/女孩 */
	private int currentType = TYPE_MAN;
	
	private View mLayoutMan;
	
	private View mLayoutWoman;
	
	private ImageView mIvBoyArrow;
	
	private ImageView mIvGirlArrow;
	
	private TextView mTvManName;
	
	private TextView mTvWoManName;
	
	private TextView mTvChangeTags;
	
	private LinearLayout mLlChooseName;
	
	private List<TextView> mTvList = null; // 推荐英文名称
	
	/**
	 * Keeps save enabled only while the box is non-empty and caps the text at 20 characters.
	 * Deleting from s makes Android call afterTextChanged again, so a 23-character paste is cut
	 * one character per call until 20 remain.
	 */
	private SimpleTextWatcher watcher = new SimpleTextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			String trim = mNickEdit.getText().toString();
			int length = trim.length();
			mNickSave.setEnabled(length > 0);
			if (length > 20) {
				s.delete(length - 1, length);
			}
		}
	};
	
	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_update_en_nick));
	}
	
	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		username = intent.getStringExtra("requestparameters");
		if (!TextUtils.isEmpty(username)) {
			// Prefills the current name with the cursor placed at its end.
			mNickEdit.setText(username);
			mNickEdit.setSelection(username.length());
			mNickSave.setEnabled(true);
		}
		// Runs before any recommendation views exist, so mTvList is still null and only the filter
		// bar is styled; the index argument has no effect in that case.
		resetlastSelIndex(currentType);
		// The first load always asks for boy names, matching the initial value of currentType.
		getEnglishNames(TYPE_MAN);
	}
	
	/** 获取英文名称 */
	private void getEnglishNames(int type) {
		// The loading indicator shown here is hidden in the 1002 branch of onPostExecute.
		UiUtil.showLoading(UpdateEnNickActivity.this);
		EnglishNameTask task = new EnglishNameTask(UpdateEnNickActivity.this,
				UpdateEnNickActivity.this, 1002);
		task.nameType = type;
		task.nameUrl = AppState.userId;
		task.execute(new Void[0]);
	}
	
	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "英文名");
		mNickEdit = (EditText) findViewById(R.id.et_en_nick);
		mNickSave = (TextView) findViewById(R.id.en_save);
		mNickSave.setOnClickListener(this);
		mLayoutTags = (RecommendLayout) findViewById(R.id.en_name_tags);
		mNickEdit.addTextChangedListener(watcher);
		mLayoutMan = findViewById(R.id.rl_men_sel);
		mLayoutMan.setOnClickListener(this);
		mLayoutWoman = findViewById(R.id.rl_women_sel);
		mLayoutWoman.setOnClickListener(this);
		mTvChangeTags = (TextView) findViewById(R.id.tv_change_tags);
		mTvChangeTags.setOnClickListener(this);
		mTvManName = (TextView) findViewById(R.id.tv_man_name);
		mTvWoManName = (TextView) findViewById(R.id.tv_woman_name);
		mLlChooseName = (LinearLayout) findViewById(R.id.ll_choose_name);
		mIvBoyArrow = (ImageView) findViewById(R.id.iv_boy_arrow);
		mIvGirlArrow = (ImageView) findViewById(R.id.iv_girl_arrow);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DataCollect.onPvEvent(this, "PG_English_name");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.en_save:
				com.umeng.analytics.MobclickAgent.onEvent(this, "Nickname", "用户点击保存");
				// Trimmed, so leading or trailing spaces neither count toward the length nor make
				// the name look changed.
				newname = mNickEdit.getEditableText().toString().trim();
				if (TextUtils.isEmpty(newname)) {
					UiUtil.showToast2(UpdateEnNickActivity.this, "请输入昵称后再保存");
					return;
				}
				// 用户点了保存，先检查下是否有修改昵称
				if (TextUtils.equals(newname, username)) {
					UiUtil.showToast2(UpdateEnNickActivity.this, "昵称未修改");
					return;
				}
				
				// Only the trimmed length is checked here, 2 to 20 inclusive: "Al" passes, while
				// "A" or a 21-character name is refused.
				int valueLength = newname.length();
				if (valueLength < 2 || valueLength > 20) {
					UiUtil.showToast2(UpdateEnNickActivity.this, "昵称长度2-20位,仅限字母");
					return;
				}
				UiUtil.showLoading(UpdateEnNickActivity.this);
				// Request code 1001 routes the reply to the save branch of onPostExecute.
				new CourseQueryTask(UpdateEnNickActivity.this, UpdateEnNickActivity.this,
						1001, "0", newname).execute(new Void[0]);
				break;
			case R.id.rl_men_sel:
				com.umeng.analytics.MobclickAgent.onEvent(UpdateEnNickActivity.this, "Nickname", "用户切换男孩/女孩");
				// currentType changes before resetlastSelIndex so the filter bar and the
				// previously highlighted name are restyled in the new type's colors; the index
				// then becomes -1 because the reloaded list starts with no selection.
				currentType = TYPE_MAN;
				getEnglishNames(TYPE_MAN);
				resetlastSelIndex(this.lastSelIndex);
				showSelBtns(currentType);
				this.lastSelIndex = -1;
				break;
			case R.id.rl_women_sel:
				com.umeng.analytics.MobclickAgent.onEvent(UpdateEnNickActivity.this, "Nickname", "用户切换男孩/女孩");
				// Same sequence as the boy branch, for the girl list.
				currentType = TYPE_WOMAN;
				getEnglishNames(TYPE_WOMAN);
				resetlastSelIndex(this.lastSelIndex);
				showSelBtns(currentType);
				this.lastSelIndex = -1;
				break;
			case R.id.root_en_name:
				DensityUtil.hideKeyboard(UpdateEnNickActivity.this);
				break;
			// Every recommendation view gets this id in buildTextViews; its tag_secend holds its
			// position in mTvList and tag_third holds its NameBean.
			case R.id.tag_first:
				com.umeng.analytics.MobclickAgent.onEvent(UpdateEnNickActivity.this, "Nickname", "用户点击推荐姓名");
				DensityUtil.hideKeyboard(UpdateEnNickActivity.this);
				int sel = (Integer) v.getTag(R.id.tag_secend);
				// 如果当前点击的和之前被选中的是同一个，直接返回
				if (sel == this.lastSelIndex) {
					return;
				}
				// Restores the previously highlighted view before highlighting this one, so at
				// most one name is shown as selected.
				resetlastSelIndex(this.lastSelIndex);
				this.lastSelIndex = sel;
				if (currentType == TYPE_MAN) {
					v.setBackgroundResource(R.drawable.bg_choose_name_man_sel);
				} else {
					v.setBackgroundResource(R.drawable.bg_choose_name_woman_sel);
				}
				TextView btn_checked = (TextView) v;
				btn_checked.setTextColor(getResources().getColor(R.color.white));
				NameBean bean = (NameBean) v.getTag(R.id.tag_third);
				String newName = bean.enName;
				// Setting the text fires the watcher, which enables save and cuts anything past 20
				// characters.
				mNickEdit.setText(newName);
				mNickEdit.setSelection(newName.trim().length());
				break;
			case R.id.tv_change_tags:
				com.umeng.analytics.MobclickAgent.onEvent(UpdateEnNickActivity.this, "Nickname", "用户点击换一换");
				// 查看网络
				if (!NetUtil.checkNet(UpdateEnNickActivity.this)) {
					UiUtil.showToast2(getApplicationContext(), "网络链接失败");
					break;
				}
				// Reloads the same type; the selection is cleared because the new names are built
				// into the same cached views.
				getEnglishNames(this.currentType);
				resetlastSelIndex(lastSelIndex);
				lastSelIndex = -1;
				break;
			default:
				super.onClick(v);
				break;
		}
	}
	
	@Override
	protected void onTopLeftClicked() {
		super.onTopLeftClicked();
		com.umeng.analytics.MobclickAgent.onEvent(this, "Nickname", "用户点击返回");
	}
	
	/** 按当前男孩/女孩刷新筛选栏样式，并还原上次选中的推荐名 */
	private void resetlastSelIndex(int index) {
		// Restyles the filter bar from currentType on every call: blue for boys, red for girls,
		// gray for the inactive label.
		mTvManName.setTextColor(currentType == TYPE_MAN ? 0xFF0097FF : 0xFF666666);
		mTvWoManName.setTextColor(currentType == TYPE_WOMAN ? 0xFFFF4758 : 0xFF666666);
		// 换一换
		mTvChangeTags.setTextColor(currentType == TYPE_MAN ? getResources().getColor(R.color.color_0097FF)
				: getResources().getColor(R.color.color_FF4758));
		mTvChangeTags
				.setBackgroundDrawable(currentType == TYPE_MAN ? getResources().getDrawable(R.drawable.ciecle_line_blue)
						: getResources().getDrawable(R.drawable.ciecle_line_red));
		mTvChangeTags.setCompoundDrawablesWithIntrinsicBounds(
				currentType == TYPE_MAN ? R.drawable.icon_fresh_flue : R.drawable.icon_fresh_red, 0, 0, 0);
		// 推荐名字
		int n = 0;
		if (this.mTvList != null) {
			n = this.mTvList.size();
		}
		// -1 means nothing is selected, and with no views built there is nothing to restore; any
		// other index must be a valid position in mTvList.
		if (index == -1 || n == 0) {
			return;
		}
		// Gives that view its unselected background and type color back, and resets the panel
		// background to the current type.
		TextView tv = this.mTvList.get(index);
		tv.setBackgroundResource(R.drawable.bg_choose_name);
		tv.setTextColor(currentType == TYPE_MAN ? getResources().getColor(R.color.color_0097FF) : getResources()
				.getColor(R.color.color_FF4758));
		mLlChooseName.setBackgroundDrawable(currentType == TYPE_MAN ? getResources().getDrawable(
				R.drawable.bg_name_man) : getResources().getDrawable(R.drawable.bg_name_woman));
	}
	
	/** 显示选中的控件 */
	private void showSelBtns(int type) {
		// Moves the arrow and the colored icon to the chosen type; values other than TYPE_MAN and
		// TYPE_WOMAN change nothing.
		switch (type) {
			case TYPE_MAN:
				mTvManName.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_name_man, 0, 0);// 左／上
				mTvWoManName.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_name_gray, 0, 0);// 左／上
				mIvGirlArrow.setVisibility(View.GONE);
				mIvBoyArrow.setVisibility(View.VISIBLE);
				mLlChooseName.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_name_man));
				break;
			case TYPE_WOMAN:
				mTvManName.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_name_gray, 0, 0);// 左／上
				mTvWoManName.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_name_woman, 0, 0);// 左／上
				mIvGirlArrow.setVisibility(View.VISIBLE);
				mIvBoyArrow.setVisibility(View.GONE);
				mLlChooseName.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_name_woman));
				break;
			default:
				break;
		}
	}
	
	// 被选中的推荐名下标
	private int lastSelIndex = -1;
	
	
	/**
	 * Loads recommended names for nameType. The user id goes in the field named nameUrl.
	 */
	private static class EnglishNameTask extends BaseAsyncTask {
		
		public int nameType;
		
		public String nameUrl;
		
		public EnglishNameTask(Activity activity, TaskCallback asyncCallback, int actionType) {
			super(activity, asyncCallback, actionType);
		}
		
		/**
		 * Returns null when TestCourseDao throws JSONException, which onPostExecute treats as no
		 * list and hides the tag area.
		 */
		protected EngLishNameBean fetchNames(Void... params) {
			EngLishNameBean result = null;
			try {
				result = TestCourseDao.getEnglishNames(mAppContext, this.nameType, this.nameUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return fetchNames((Void[]) params);
		}
		
	}
	
	@Override
	public void onPostExecute(Object result, int actionType) {
		// 如果页面关闭，删除响应，防止界面奔溃
		if (isFinishing()) {
			return;
		}
		
		switch (actionType) {
			case 1001:
				String backVaule = (String) result;
				UiUtil.dismissLoading();
				// An empty reply is treated as failure and keeps the screen open; any non-empty
				// reply is shown as the message and counts as success.
				if (TextUtils.isEmpty(backVaule)) {
					UiUtil.showToast2(getApplicationContext(), "修改失败，请稍后再试");
					UiUtil.clearMessage(getApplicationContext());
				} else {
					UiUtil.showToast2(getApplicationContext(), backVaule);
					Intent intent0 = new Intent();
					// Hands the trimmed name back to the calling screen with RESULT_OK.
					intent0.putExtra("resultparameters", newname);
					setResult(Activity.RESULT_OK, intent0);
					finish();
				}
				break;
			case 1002:
				UiUtil.hideLoading();
				// A null result, as from a JSON error, hides the tag area and leaves mTvList
				// untouched.
				if (result == null) {
					mLayoutTags.setVisibility(View.GONE);
					break;
				} else {
					mLayoutTags.setVisibility(View.VISIBLE);
				}
				// Clears the layout but not mTvList, so buildTextViews can reattach the same
				// views.
				mLayoutTags.removeAllViews();
				EngLishNameBean nameBean = (EngLishNameBean) result;
				buildTextViews(nameBean.nameList);
				break;
		}
	}
	
	private void buildTextViews(List<NameBean> nameList) {
		// View i in mTvList is reused for name i, and new views are created only past the cached
		// count, so the list never shrinks. Example: a first load of 6 names builds 6 views; a
		// later load of 4 reattaches views 0 to 3 and leaves views 4 and 5 cached but detached.
		int size = nameList == null ? 0 : nameList.size();
		int len = this.mTvList == null ? 0 : this.mTvList.size();
		for (int i = 0; i < size; i++) {
			TextView tv = null;
			if (len > i) {
				tv = this.mTvList.get(i);
			} else {
				tv = new TextView(this);
				tv.setId(R.id.tag_first);
				int hPadding = DensityUtil.dp2px(17f);
				int vPadding = DensityUtil.dp2px(7f);
				tv.setPadding(hPadding, vPadding, hPadding, vPadding);
				tv.setBackgroundResource(R.drawable.bg_choose_name);
				tv.setSingleLine();
				tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setOnClickListener(this);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				// Created lazily on the first build, which is why the other methods check it for
				// null.
				if (this.mTvList == null) {
					this.mTvList = new LinkedList<TextView>();
				}
				this.mTvList.add(tv);
			}
			
			tv.setTextColor(currentType == TYPE_MAN ? getResources().getColor(R.color.color_0097FF) : getResources()
					.getColor(R.color.color_FF4758));
			NameBean nameBean = nameList.get(i);
			// A null entry is skipped after recoloring: its view is not added to the layout and
			// keeps any tags from an earlier load.
			if (nameBean == null) {
				continue;
			}
			tv.setText(nameBean.enName + " " + nameBean.cnName);
			// The stored index equals the view's position in mTvList, which resetlastSelIndex
			// relies on when restoring it.
			tv.setTag(R.id.tag_secend, i);
			// 把bean放在tag里面，要用的时候直接取
			tv.setTag(R.id.tag_third, nameBean);
			
			int hSpace = DensityUtil.dp2px(10f);
			int vSpace = DensityUtil.dp2px(20f);
			// Spacing is reapplied on each pass, in pixels converted from 10dp horizontally and
			// 20dp vertically.
			mLayoutTags.setSpacing(hSpace, vSpace);
			mLayoutTags.addView(tv);
		}
	}
	
}
