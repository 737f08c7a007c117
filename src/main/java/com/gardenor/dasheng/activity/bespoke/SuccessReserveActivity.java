/*
 * Shows the confirmation for a lesson that has just been booked. The details come from a
 * SuccessReserveBean passed as a serializable extra, along with IDs, the booking method and
 * contact strings. init reads the extras, then init_view fills in the teacher name, method, time,
 * material names and avatar. When the bean lists continue times, init_view also builds a grid of
 * further slots. ContinueTimeClickListener handles taps on that grid, and btn_cont_order turns the
 * slots in resultBuilder into selTime before starting SubmitContinueOrderTask. The back key and
 * the close button both go back to HomeActivity, with whichFrag values 1 and 0.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gardenor.afast.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.TeacherDetailsActivity;
import com.gardenor.dasheng.bean.SuccessReserveBean;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.BaseActivity;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.TimeFormatUtil;
import com.gardenor.dasheng.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 学生预约 成功的提示页面
 * 
 */
public class SuccessReserveActivity extends BaseActivity {

	protected static final String TAG = "SuccessReserveActivity";
	private ImageView iv_success_teapic;
	private TextView tv_sucess_tea_name, tv_sucess_sktype, tv_sucess_sktime,
			succ_iv_back, tv_cont_title;
	private TextView tv_sucess_jcOne_name, tv_sucess_jcSec_name, tv_sucess_jcThir_name;
	//继续预约相关变量
	TextView btn_cont_order;
	private MyGridView gv_cont_time;
	LinearLayout ll_item_contiue;
	TextView tv_continue_time;
	Context mContext = this;
	private LinearLayout ll_has_continue;
	/**
	 * continueList holds one slot string per entry of continueTimes, in order. mapChecked uses the
	 * same index as its key, and every entry starts as false.
	 */
	ArrayList continueList;
	ArrayAdapter contAdapter;
	int contNum = 0;
	private boolean time1IsCheck = false, time2IsCheck = false;

	String selTeaID = "";// 教师ID
	String oneJCID = "", secJCID = "", thirJCID = "";// 基础ID一二三
	String selDate = "", selTime = "";// 约课的日期和时间
	String ykType = "";// 第一次选择的约课类型
	String strQQ = "", strSkype = "";// 约课时的QQ/skype号
	String appointID = "";

	SuccessReserveBean sucessBean = null;
	int oldPosition = 0, nowPosition = 0;
	Map mapChecked = null;
	int ykCode = 0;
	String remindMsg = "";
	SuccessReserveBean contSucBean = new SuccessReserveBean();
	/**
	 * btn_cont_order reads resultBuilder as comma-separated "start-end" slot strings.
	 */
	StringBuilder resultBuilder;//记录继续预约的选中时间
	
	@Override
	public void setLayout() {
		super.setLayout();
		View mView;
		mView = initLayout(R.layout.activity_sucess_reserve);
		setContentView(mView);
	}

	@Override
	public void init() {
		super.init();
		initTitle("关闭", "约课成功", "");
		// The extras are read and the views set up only when the network check passes.
		if (NetUtil.checkNet(mContext)) {
			initImageLoader();// 初始化图片加载器
			mapChecked = new HashMap();
			// These getString calls have no default, so a missing extra gives null here, unlike
			// the "" defaults on the previous screen.
			appointID = getIntent().getExtras().getString("appointID");
			selTeaID = getIntent().getExtras().getString("selTeaID");
			oneJCID = getIntent().getExtras().getString("oneJCID");
			secJCID = getIntent().getExtras().getString("secJCID");
			thirJCID = getIntent().getExtras().getString("thirJCID");

			ykType = getIntent().getExtras().getString("ykType");// 约课类型（qq/skype/51TalkAC）
			selDate = getIntent().getExtras().getString("selDate");// 选择的日期
			strQQ = getIntent().getExtras().getString("strQQ");// 上课选择的qq和skype
			strSkype = getIntent().getExtras().getString("strSkype");

			// init_view dereferences sucessBean at once, so the caller must put it in the intent.
			sucessBean = (SuccessReserveBean) getIntent().getSerializableExtra("sucessBean");

			init_view();
		}
	}

	public void init_view() {
		if (NetUtil.checkNet(SuccessReserveActivity.this)) {
			tv_sucess_jcOne_name = (TextView) findViewById(R.id.tv_sucess_jcOne_name);
			tv_sucess_jcSec_name = (TextView) findViewById(R.id.tv_sucess_jcSec_name);
			tv_sucess_jcThir_name = (TextView) findViewById(R.id.tv_sucess_jcThir_name);

			iv_success_teapic = (ImageView) findViewById(R.id.iv_success_teapic);
			tv_sucess_tea_name = (TextView) findViewById(R.id.tv_sucess_tea_name);
			tv_sucess_sktype = (TextView) findViewById(R.id.tv_sucess_sktype);
			tv_sucess_sktime = (TextView) findViewById(R.id.tv_sucess_sktime);
			succ_iv_back = (TextView) findViewById(R.id.succ_iv_back);
			
			tv_cont_title = (TextView) findViewById(R.id.tv_cont_title);
			gv_cont_time = (MyGridView) findViewById(R.id.gv_cont_time);
			btn_cont_order = (Button) findViewById(R.id.btn_cont_order);
			ll_has_continue = (LinearLayout) findViewById(R.id.ll_has_continue);

			tv_sucess_jcOne_name.setText(sucessBean.getOneJcName());
			// The second and third material rows are hidden only when the name is exactly "". Any
			// other value is shown as text.
			if ("".equals(sucessBean.getSecJcName())) {
				tv_sucess_jcSec_name.setVisibility(View.GONE);
			} else {
				tv_sucess_jcSec_name.setText(sucessBean.getSecJcName());
			}
			if ("".equals(sucessBean.getThirJcName())) {
				tv_sucess_jcThir_name.setVisibility(View.GONE);
			} else {
				tv_sucess_jcThir_name.setText(sucessBean.getThirJcName());
			}

			tv_sucess_tea_name.setText(sucessBean.getTeaName());// 老师姓名
			// For qq and skype the label shows the contact stored in the bean. Any other teach
			// type shows fixed text when mobileAcEnabled is "y", and otherwise the raw teach type.
			if ("qq".equals(sucessBean.getTeachType())) {// 上课方式
				tv_sucess_sktype.setText("QQ:" + sucessBean.getStrQQ());
			} else if ("skype".equals(sucessBean.getTeachType())) {
				tv_sucess_sktype.setText("Skype:" + sucessBean.getStrSkype());
			} else {
				if ("y".equals(AppConfig.mobileAcEnabled)) {
					tv_sucess_sktype.setText("手机/51TalkAC");
				} else {
					tv_sucess_sktype.setText(sucessBean.getTeachType());
				}
			}
			String lessonTime = sucessBean.getLessonTime();
			// The date and the time range are joined with no separator between them.
			tv_sucess_sktime.setText(sucessBean.getLessonDate() + lessonTime);// 上课时间

			imageLoader.displayImage(sucessBean.getTeaPic(), iv_success_teapic,
					options);
			//无连续预约
			String continueTimes = sucessBean.getContinueTimes();
			// An empty continueTimes hides the whole continue section. Otherwise the list is built
			// inside a try, and any exception there also hides the section and logs lessonTime.
			if ("".equals(continueTimes)) {
				ll_has_continue.setVisibility(View.GONE);
			}else {//有连续预约
				try {
					ll_has_continue.setVisibility(View.VISIBLE);
					// The title uses the part of lessonTime before the first "-". For example,
					// "10:00-10:30" gives "10:00".
					String[] teaTimes = lessonTime.split("-");
					tv_cont_title.setText(sucessBean.getTeaName() + "老师" + teaTimes[0] + "的课程可以连续约课");
					String[] strArray = null;
					// A value with no comma becomes a one-element array. For example, "a,b" gives
					// two grid entries and "a" gives one.
					if (continueTimes.contains(",")) {
						strArray = continueTimes.split(",");
					} else {
						strArray = new String[] {continueTimes};
					}
					continueList = new ArrayList();
					for (int i = 0; i < strArray.length; i++) {
						continueList.add(strArray[i]);
						mapChecked.put(i, false);
					}
					// The adapter inflates item_grid_cont for each entry and writes its string
					// into tv_continue_time.
					contAdapter = new ArrayAdapter(this, R.layout.item_grid_cont, R.id.tv_continue_time, continueList);
					gv_cont_time.setAdapter(contAdapter);
				} catch (Exception e) {
					Logger.e(TAG, TAG + " : the error of split the teacher's time >>>>>>  skTime :" + lessonTime);
					ll_has_continue.setVisibility(View.GONE);
				}
			}
			
			// These listeners are attached even when the continue section is hidden.
			gv_cont_time.setOnItemClickListener(new ContinueTimeClickListener(this));
			btn_cont_order.setOnClickListener(this);
			//点击老师头像跳转到老师详情页
			succ_iv_back.setOnClickListener(this);
			iv_success_teapic.setOnClickListener(this);
		} else {
			UiUtil.showNoNetwork(SuccessReserveActivity.this);
		}
	}

	/**
	 * 点击手机back键 返回首页
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN of the back key is taken over. It returns true, so the default back
		// handling does not also run. Every other key and action goes to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 返回键，关闭界面
				Intent intent = new Intent(this, HomeActivity.class);
				// whichFrag 1 here differs from the 0 sent by the close button, so the two exits
				// can open different home tabs.
				intent.putExtra("whichFrag", 1);
				startActivity(intent);
				finish();
				return true;
			} else {
				return super.dispatchKeyEvent(event);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * initImageLoader fills these before init_view uses them in displayImage, because init calls
	 * it first.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/** 初始化图片加载器 */
	public void initImageLoader() {
		// Get singleton instance of ImageLoader
		imageLoader = ImageLoader.getInstance();
		// Create configuration for ImageLoader (all options are optional)
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.empty_photo) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.empty_photo) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.empty_photo) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(500))// 是否设置为圆角，弧度为多少
				.build();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Offline, every click, including close, is stopped here with a no-network notice.
		if (!NetUtil.checkNet(SuccessReserveActivity.this)) {
			UiUtil.showNoNetwork(SuccessReserveActivity.this);
			return;
		}
		switch (view.getId()) {
		case R.id.link_error:
			isNetWork();
			break;
		case R.id.left:
			finish();
			break;
		case R.id.succ_iv_back://返回首页
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("whichFrag", 0);
			startActivity(intent);
			finish();
			break;
		case R.id.iv_success_teapic://点击老师头像跳转到老师详情页
			// The teacher details page opens with today's date formatted as "yyyy-MM-dd" and an
			// empty lesson time, not the booked lesson's date.
			String tea_times = (String) DateFormat.format("yyyy-MM-dd", Calendar.getInstance());
			Intent intent_teadetail = new Intent(mContext, TeacherDetailsActivity.class);
			intent_teadetail.putExtra("tea_id", sucessBean.getTeaID());
			intent_teadetail.putExtra("tea_times", tea_times); // 上课日期
			intent_teadetail.putExtra("lessionTime", ""); // 上课时间段
			mContext.startActivity(intent_teadetail);
			break;
		case R.id.btn_cont_order:
			// Each comma-separated entry of resultBuilder is cut at its first "-", and the start
			// part goes through TimeFormatUtil.formatTime. The results are joined with commas and
			// no trailing comma. For example, "10:00-10:30,10:30-11:00" yields one formatted start
			// per slot.
			String[] split_str = resultBuilder.toString().split(",");
			StringBuilder contTimeSb = new StringBuilder();
			for (int j = 0; j < split_str.length; j++) {
				//时间格式化
				String cont_time = TimeFormatUtil.formatTime(split_str[j].split("-")[0]);
				//处理选中时间，以逗号分隔，格式为（1000,1030,1100）
				if (j == split_str.length-1) {
					contTimeSb.append(cont_time);
				}else {
					contTimeSb.append(cont_time + ",");
				}
			}
			// selTime is replaced with the joined list before SubmitContinueOrderTask starts.
			selTime = contTimeSb.toString();
			Logger.i(TAG, "继续预约的时间... " + contTimeSb.toString());
			SubmitContinueOrderTask task = new SubmitContinueOrderTask(this);
			task.execute();
			break;
		default:
			break;
		}
	}

	/** 动态设置GridView的高度 */
	@SuppressLint("NewApi") 
	public void setListViewHeightBasedOnChildren(GridView gv) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gv.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// The row count is the item count divided by 3, rounded up; for example, 7 items gives 2 +
		// 1 = 3 rows. The view at each index from 0 to rows minus 1 is measured as that row's
		// height. Then vertical spacing times (rows − 1) and another 50 are added. With zero items
		// the result is 50 minus one spacing.
		int totalHeight = 0;
		int newTotal = 0;
		int rowSize = 3;
		int row_num = 0;
		if (gv.getCount()%rowSize == 0) {//行数
			row_num = gv.getCount()/rowSize;
		}else {
			row_num = gv.getCount()/rowSize + 1;
		}
		for (int i = 0; i < row_num; i++) {
			View listItem = listAdapter.getView(i, null, gv);
			// Passing 0 for both sizes is an UNSPECIFIED MeasureSpec, so each item reports the
			// size it wants without a parent limit.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		
		ViewGroup.LayoutParams params = gv.getLayoutParams();
		newTotal = totalHeight + (gv.getVerticalSpacing()*(row_num-1));
		params.height = newTotal + 50;
		// params.height最后得到整个GridView完整显示需要的高度
		gv.setLayoutParams(params);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The analytics page start here is paired with the page end in onPause.
		MobclickAgent.onPageStart(SuccessReserveActivity.class.getSimpleName());
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(SuccessReserveActivity.class.getSimpleName());
		MobclickAgent.onPause(mContext);
	}

}
