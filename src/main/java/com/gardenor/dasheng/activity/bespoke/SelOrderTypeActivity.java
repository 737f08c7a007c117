/*
 * Lets the user pick how a booked lesson will be taught (qq, skype, phone or the AC client) and
 * then submits the booking. The lesson date, time, teacher and up to three material IDs come in as
 * intent extras. init binds the views, reads those extras, shows either the AC row or the no-AC
 * notice, and starts InitTeacherTask. onClick keeps ykType and the four checkboxes in step. The
 * confirm button checks the chosen method again and fills selDate, selTime, strQQ and strSkype
 * before starting SubmitOrderTask.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.log.Logger;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.SuccessReserveBean;
import com.gardenor.dasheng.bean.UserSKMethodBean;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.BaseActivity;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ValidateUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择上课方式的Actvity
 * 
 */
@SuppressLint("NewApi") public class SelOrderTypeActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "SelOrderTypeActivity";
	
	private RelativeLayout rl_has_ac, rl_no_ac;
	private TextView tv_title_ac, tv_tea_no_ac;
	private LinearLayout btn_seatea_back;
	private Button btn_sure;
	private View mView;
	
	Context mContext = this;
	UserSKMethodBean userSkType = null;
	/**
	 * ykType holds the chosen method as one of the four string values set in onClick. The empty
	 * string means nothing is chosen yet, and the confirm button refuses that state.
	 */
	String strQQ = "", strSkype = "", isPhone="", isSelect = "", strDefType = "", ykType = "";
	RelativeLayout rl_type_phone;
	TextView tv_phone;
	EditText edit_qq, edit_skype;
	ImageView iv_checkbox_qq, iv_checkbox_skype, iv_checkbox_phone, iv_checkbox_ac;
	
	/**
	 * recDate and recTime keep the raw values from the previous screen. selDate and selTime are
	 * derived from them only when the user confirms.
	 */
	private String recDate = "", recTime = "";
	String selTime = "", selDate = "", selTeaID = "", isAC = "", oneJCID = "", secJCID = "", 
			thirJCID = "", appointID = "";
	int ykCode =0;
	String remindMsg = "";
	
	SuccessReserveBean sucBean = new SuccessReserveBean();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setLayout() {
		super.setLayout();
		mView = initLayout(R.layout.activity_sel_ordertype);
		setContentView(mView);
	}

	@SuppressLint("NewApi") @Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.back_button), "上课方式", "");
		// Every view lookup, listener, extras read and the teacher load sit inside this check.
		// Offline, the screen keeps only its title and none of the checkboxes respond.
		if (NetUtil.checkNet(mContext)) {
			iv_checkbox_qq = (ImageView) findViewById(R.id.iv_checkbox_qq);
			iv_checkbox_skype = (ImageView) findViewById(R.id.iv_checkbox_skype);
			iv_checkbox_phone = (ImageView) findViewById(R.id.iv_checkbox_phone);
			iv_checkbox_ac = (ImageView) findViewById(R.id.iv_checkbox_ac);
			tv_tea_no_ac = (TextView) findViewById(R.id.tv_tea_no_ac);
			btn_sure = (Button) findViewById(R.id.btn_sure);
			rl_has_ac = (RelativeLayout) findViewById(R.id.rl_has_ac);
			rl_no_ac = (RelativeLayout) findViewById(R.id.rl_no_ac);
			tv_title_ac = (TextView) findViewById(R.id.tv_title_ac);
			btn_seatea_back = (LinearLayout) findViewById(R.id.left);
			mTvLeft = (TextView) findViewById(R.id.tv_left);
			mTvLeft.setBackgroundResource(R.drawable.btn_left);
			
			edit_qq = (EditText) findViewById(R.id.edit_qq);
			edit_skype = (EditText) findViewById(R.id.edit_skype);
			rl_type_phone =  (RelativeLayout) findViewById(R.id.rl_type_phone);
			tv_phone =  (TextView) findViewById(R.id.tv_phone);
			
			iv_checkbox_skype.setOnClickListener(this);
			iv_checkbox_qq.setOnClickListener(this);
			iv_checkbox_phone.setOnClickListener(this);
			iv_checkbox_ac.setOnClickListener(this);
			btn_seatea_back.setOnClickListener(this);
			btn_sure.setOnClickListener(this);
			
			//上一页传过来的数据
			if (getIntent() != null) {
				// Each extra is read with an "" default, so the later "y".equals checks compare
				// against empty strings instead of null. The intent must still carry an extras
				// bundle.
				recDate = getIntent().getExtras().getString("recDate", "");
				recTime = getIntent().getExtras().getString("recTime", "");
				selTeaID = getIntent().getExtras().getString("selTeaID", "");
				isAC = getIntent().getExtras().getString("isAC", "");
				oneJCID = getIntent().getExtras().getString("oneJCID", "");
				secJCID = getIntent().getExtras().getString("secJCID", "");
				thirJCID = getIntent().getExtras().getString("thirJCID", "");
			}
			
			// Only isAC equal to "y" shows the row with the AC checkbox; any other value,
			// including empty, shows the no-AC notice. In both branches the label text depends on
			// AppConfig.mobileAcEnabled.
			if ("y".equals(isAC)) {
				rl_has_ac.setVisibility(View.VISIBLE);
				rl_no_ac.setVisibility(View.GONE);
				if ("y".equals(AppConfig.mobileAcEnabled)) {
					tv_title_ac.setText("手机/51TalkAC电脑客户端");
				} else {
					tv_title_ac.setText("51Talk官方授课客户端，AC");					
				}
			}else {
				rl_no_ac.setVisibility(View.VISIBLE);
				if ("y".equals(AppConfig.mobileAcEnabled)) {
					tv_tea_no_ac.setText("手机/51TalkAC");					
				} else {
					tv_tea_no_ac.setText("51Talk-AC桌面客户端");	
				}
				rl_has_ac.setVisibility(View.GONE);
			}
			
			//加载教师信息
			InitTeacherTask initTeacherTask = new InitTeacherTask(this);
			// The task is started after the extras are read, so selTeaID and the material IDs
			// already hold their values when it runs.
			initTeacherTask.execute();
			
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.link_error:
			isNetWork();
			break;
		case R.id.left:
			finish();
			break;	
		case R.id.iv_checkbox_qq://勾选QQ
			// Ticking qq is refused, and the current selection kept, unless the typed text passes
			// ValidateUtil.isValidDigits. The number therefore has to be entered before the box is
			// ticked.
			if (!ValidateUtil.isValidDigits(edit_qq.getText().toString().trim())) {
				UiUtil.showToast(this, "请输入正确格式的QQ号");
				return;
			}
			// Each checkbox case sets ykType and clears the other three boxes, so the four act as
			// a single-choice group.
			ykType = "qq";
			iv_checkbox_qq.setSelected(true);
			iv_checkbox_skype.setSelected(false);
			iv_checkbox_phone.setSelected(false);
			iv_checkbox_ac.setSelected(false);
			break;
		case R.id.iv_checkbox_skype://勾选Skype
			// Skype needs only non-blank text; it has no format check like qq.
			if (TextUtils.isEmpty(edit_skype.getText().toString().trim())) {
				UiUtil.showToast(this, "请输入正确的Skype号");
				return;
			}
			ykType = "skype";
			iv_checkbox_skype.setSelected(true);
			iv_checkbox_qq.setSelected(false);
			iv_checkbox_ac.setSelected(false);
			iv_checkbox_phone.setSelected(false);
			break;
		case R.id.iv_checkbox_phone://勾选电话
			ykType = "phone";
			iv_checkbox_phone.setSelected(true);
			iv_checkbox_qq.setSelected(false);
			iv_checkbox_skype.setSelected(false);
			iv_checkbox_ac.setSelected(false);
			break;
		case R.id.iv_checkbox_ac://勾选AC
			ykType = "51TalkAC";
			iv_checkbox_ac.setSelected(true);
			iv_checkbox_qq.setSelected(false);
			iv_checkbox_skype.setSelected(false);
			iv_checkbox_phone.setSelected(false);
			break;
		case R.id.btn_sure://确定
			Logger.i(TAG, "上课方式为：" + ykType + "约课日期：" + selDate + 
					"约课时间：" + selTime);
			// The empty-ykType check comes first, so no date conversion or input reading happens
			// until a method is chosen.
			if ("".equals(ykType)) {//判断是否选择上课方式
				UiUtil.showToast(this, "请先选择上课方式！");
				return;
			}
			// The date loses its dashes: "yyyy-MM-dd" becomes "yyyyMMdd". The time is passed on
			// unchanged.
			selDate = recDate.replace("-", "");
			selTime = recTime;
			// Both fields are read again here because the text may have been edited after the box
			// was ticked. Ticking only validated the earlier value.
			strQQ = edit_qq.getText().toString().trim();
			strSkype = edit_skype.getText().toString().trim();
			if ("qq".equals(ykType)) {//QQ号检测
				if (ValidateUtil.isValidDigits(strQQ)) {
					SubmitOrderTask task = new SubmitOrderTask(this);//用户所选择的QQ上课，调用预约接口
					task.execute();
				} else {
					UiUtil.showToast(this, "请输入正确的QQ号");
				}
			} else if ("skype".equals(ykType)) {
				if (!TextUtils.isEmpty(strSkype)) {
					SubmitOrderTask task = new SubmitOrderTask(this);
					task.execute();
				} else {
					UiUtil.showToast(this, "请输入正确的Skype号");
				}
			} else if ("phone".equals(ykType)) {
				// Phone booking goes through only when isSelect is "y". Otherwise the user is told
				// to pick another method.
				if ("y".equals(isSelect)) {
					SubmitOrderTask task = new SubmitOrderTask(this);
					task.execute();
				} else {
					UiUtil.showToast(this, "本节课不能使用电话包约课，请改用其他上课方式！");
				}
			} else if ("51TalkAC".equals(ykType)) {
				// AC booking needs the same isAC "y" that made the AC row visible in init.
				if ("y".equals(isAC)) {
					SubmitOrderTask task = new SubmitOrderTask(this);
					task.execute();
				} else {
					UiUtil.showToast(this, "该老师不支持AC上课，请改用其他上课方式！");
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The analytics page start here is paired with the page end in onPause under the same
		// class name.
		MobclickAgent.onPageStart(SelOrderTypeActivity.class.getSimpleName());
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(SelOrderTypeActivity.class.getSimpleName());
		MobclickAgent.onPause(mContext);
	}
	
}
