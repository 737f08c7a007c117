/*
 * Shows one teacher's profile with a fourteen-day date strip, and lets the user pick an open time
 * slot, play the teacher's audio introduction, and add or remove the teacher as a favourite.
 * initDate reads the intent and starts LoadDetailTask, whose result fillTeacherInfo renders, and
 * TeacherInfoTask, whose slots getListDate filters into list for TimeSlotAdapter. Tapping a date
 * cell reloads that day's slots, tapping a slot records mTime and CkIsSelect, and the confirm
 * button writes the choice into static AppConfig fields before opening HomeActivity. The nested
 * classes that keep a reference to the activity read and write its package-private fields
 * directly, so the state is shared between the screen, its tasks and its listeners. A Timer polls
 * the date strip after a touch to update its scroll arrows, and a CountDownTimer drives the audio
 * progress ring.
 */
package com.gardenor.dasheng.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardenor.afast.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.bean.RecomTeaBean;
import com.gardenor.dasheng.bean.TeacherDetailsBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.bean.TeacherOppointTimeBean;
import com.gardenor.dasheng.dao.TeacherCollectApi;
import com.gardenor.dasheng.dao.TeacherDao;
import com.gardenor.dasheng.bean.oppointTimeBean;
import com.gardenor.dasheng.core.BaseActivity;
import com.gardenor.dasheng.callback.RefreshListener;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.lorlator.mobile.util.Logger2;
import com.gardenor.dasheng.view.MyListView;
import com.gardenor.dasheng.view.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

import lib.common.lang.text.StringUtil;

/**
 * Serves as its own click listener for the views wired in onClick() and setEventListener(), and as
 * the pull-to-refresh callback through refresh().
 */
public class TeacherDetailsActivity extends BaseActivity implements View.OnClickListener,RefreshListener{
	private static final String TAG = "TeacherDetilFragment";
	private ImageView img_teadetals_teapic;
	private TextView tv_teacherdetail_name,txtView_detal_teadesc,txtView_detal_teadesc2,tv_teadetal_score;
	private ImageView iv_teadetail_jiantou;
	/**
	 * The fourteen date cells, indexed 0 to 13 through mTvDateArr; each shows the last '-'
	 * separated part of the matching entry in timeStringList.
	 */
	private TextView tv_date1, tv_date2, tv_date3, tv_date4, tv_date5,tv_date6, tv_date7, tv_date8, tv_date9, tv_date10, tv_date11,
			 tv_date12, tv_date13, tv_date14;
	/**
	 * The matching weekday labels, indexed through mTvWeekArr and filled from weekStringList at
	 * the same positions as the date cells.
	 */
	private TextView tv_day1, tv_day2, tv_day3, tv_day4, tv_day5, tv_day6, tv_day7, tv_day8, tv_day9, tv_day10, tv_day11, tv_day12,
	 tv_day13, tv_day14;
	private LinearLayout mLlTeaherInfo;
	ScrollView slv_teacherInfo;
	HorizontalScrollView slv_teadetail_time; // 时间顶行
	MyListView lv_teacher_time;
	RelativeLayout rl_teaDetail_loading;//老师详情的loading界面
	private RelativeLayout rl_collectLoading;//收藏的loading界面
	private RelativeLayout rl_teaDetailTime_loading;//老师黄色相框和时间段loading界面
	RelativeLayout rl_teaDetail_content;//老师详情内容界面
	RelativeLayout rl_teaDetail_sel;//老师黄色相框界面
	private ImageLoader imageLoader;
	private TextView tv_teadetal_jinyan,tv_teadetal_grad;
	private ImageView iv_teadetal_star;
	private DisplayImageOptions options;
	TextView tv_teadetail_time;
	TimeSlotAdapter adapter;
	TextView tv_teadetail_notime;
	/**
	 * Date from the tea_times intent extra; when non-null it selects the matching cell and is the
	 * first day whose slots are requested, otherwise today is used.
	 */
	private String getAppointTime;
	private Button bt_teadetail_ok;
	ImageView teatimejiantou_right, teatimejiantou_left;
	private TextView[] mTvDateArr;
	private TextView[] mTvWeekArr;
	RoundProgressBar rpb_tea_paly;
	private ImageView iv_tea_palyAni;
	Context mContext = this;
	/**
	 * Becomes true only when a slot row is tapped; TeacherInfoTask resets it whenever a day's
	 * slots arrive, and the confirm button refuses to continue while it is false.
	 */
	boolean CkIsSelect = false;
	String teaName = "";
	String teaID = "";
	String teaPic = "";
	/**
	 * The tapped slot's time range string; the adapter compares rows against it to draw the
	 * highlight, and its start becomes the booking time code on confirm.
	 */
	String mTime = "";
	String mHours = "";
	boolean mScrollViewIsToDown = false;
	AnimationDrawable mAnimLoding;//进度条的动画
	private AnimationDrawable mAnimBlackLoding,mTimeAnimLoding;//进度条的动画
	/**
	 *  timer
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Count-down that advances the audio ring; setCountDownTimer replaces it and ClsRoundTimer
	 * cancels it.
	 */
	private CountDownTimer mProTimer;
	
	//mp3播放逻辑
	MediaPlayer mediaPlayer;
	ImageView iv_teadetail_mp3play;
	boolean mp3IsPlaying = false;
	/**
	 * False from the moment a player is created until PlayPreparedListener runs; playNetMp3
	 * ignores taps in between, so pause and start never reach a player that is still preparing.
	 */
	boolean mIsPrepare = false;
	private LinearLayout ll_time_line;//timeline
	private LinearLayout mTeacherDes;//老师描述(老师介绍)
	/**
	 * True while the short description view is shown; each tap on the description block or the
	 * arrow flips it and swaps which of the two description views is visible.
	 */
	private boolean exprDetaMode = true;
	TeacherDetailsBean teaDetailInfo;//获取老师的实体对象
	String teacherId;
	/**
	 * Only compared against "y", so any other value coming from the server counts as not
	 * collected.
	 */
	String mCollectTag = "n";//是否收藏标记，n:没收藏，y：已经收藏；
	List teacheTimeStatus;//获取老师预约时间信息(后台传来的)
	List list;//筛选后的老师预约状态是open的列表
	Map map;
	/**
	 * mDate is the selected day, used in the chosen-slot label and the booking time; mPointType
	 * comes from the slot response and is passed on in the RecomTeaBean.
	 */
	String mDate, mPointType = "";
	private Dialog dialog;
	private SharedPreferences sp2;
	private List timeStringList;
	private List weekStringList;
	boolean mFistOpen = true;
	/**
	 * Copied from the isCollectCome intent extra into AppConfig when the choice is confirmed.
	 */
	private boolean mIsCollectCome = false;
	@Override
	public void setLayout() {
		setContentView(initLayout(R.layout.activity_teacherdetails));
	}
	
	@Override
	public void init() {
		super.init();
		// 填入左右标题内容
		initTitle(getResources().getDrawable(R.drawable.back_button), "选择老师", "收藏");
		initImageLoader();
		// Both lists exist before any task returns, so getListDate and the adapter always have a
		// list object to work on.
		teacheTimeStatus = new ArrayList();
		list = new ArrayList();
		// Views are looked up, requests started and listeners attached only when some network is
		// reported; setEventListener applies the same check before it touches those views.
		if (getWifi() || getNetWork()) {
			// initId must run first: initDate starts tasks whose callbacks fill the views, and
			// onClick attaches listeners to them.
			initId();
			initDate();
			onClick();
		}
	}

	@Override
	public void setEventListener() {
		super.setEventListener();
		if (getWifi() || getNetWork()) {
			//下拉刷新后的回调
			setRefreshListener(this);
			//老师介绍
			mTeacherDes.setOnClickListener(this);
			// Scroll arrows are refreshed by polling rather than on every move event; see
			// TimeScrollTouchListener.
			slv_teadetail_time.setOnTouchListener(new TimeScrollTouchListener(this));
			
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages sent from the
	 * Timer's thread are handled on the main thread, where views may be touched.
	 */
	Handler handler = new DetailHandler(this);

	/**
	 * Both runnables are reused for every poll; DetailHandler posts them after reading the scroll
	 * position.
	 */
	Runnable runnableShowLeft = new ShowLeftArrowTask(this);
	Runnable runnableShowRight = new ShowRightArrowTask(this);

	/**
	 * 初始化计时器
	 */

	final void initTimer() {
		// Cancelling first keeps at most one poll timer running when the strip is released several
		// times in a row.
		ClsTimer();
		mTimer = new Timer();
		mTimerTask = new PollTimerTask(this);
		// The task fires after 10 ms and then every 500 ms on the Timer's own thread; it only
		// sends a message, so all view work happens in handler.
		mTimer.schedule(mTimerTask, 10, 500);
	}

	/**
	 * 清除计时器
	 */

	public void ClsTimer() {
		// A cancelled java.util.Timer cannot schedule again, which is why initTimer builds a new
		// Timer and task after this nulls both.
		if (mTimer != null && mTimerTask != null) {
			mTimer.cancel();
			mTimerTask.cancel();
			mTimer = null;
			mTimerTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling both timers stops them from scheduling further polls or progress ticks once
		// the screen is destroyed.
		ClsTimer();
		ClsRoundTimer();
		super.onDestroy();
	}

	// 填充老师信息
	final void fillTeacherInfo() {
		Logger2.debug(TAG, "fillTeacherInfo--->");
		// Called from LoadDetailTask.onPostExecute once teaDetailInfo holds the fetched bean;
		// setCollectInfo then redraws the title's right button from mCollectTag.
		tv_teadetal_score.setText("评分  " + teaDetailInfo.score);//显示评分
		setCollectInfo();
		if (teaDetailInfo != null) {
			imageLoader.displayImage(teaDetailInfo.teaPic, img_teadetals_teapic, options);
			tv_teacherdetail_name.setText(teaDetailInfo.teaName);
			txtView_detal_teadesc.setText(teaDetailInfo.teaDescCn);
			tv_teadetal_jinyan.setText("英语教学经验：" + teaDetailInfo.teaExp + "年");
			Logger2.debug(TAG, "tea star---->" + teaDetailInfo.star);
			if(!StringUtil.isEmpty(teaDetailInfo.star)){
				// The rating (such as 4.9) is rounded; only 1 to 5 change the star image. Any other
				// number leaves the previous background.
				switch(Math.round(Float.parseFloat(teaDetailInfo.star.trim()))){
				case 1 :
					iv_teadetal_star.setBackgroundResource(R.drawable.star1);
					break;
				case 2:
					iv_teadetal_star.setBackgroundResource(R.drawable.star2);
					break;
				case 3:
					iv_teadetal_star.setBackgroundResource(R.drawable.star3);
					break;
				case 4:
					iv_teadetal_star.setBackgroundResource(R.drawable.star4);
					break;
				case 5:
					Logger2.debug(TAG, "5星--->");
					iv_teadetal_star.setBackgroundResource(R.drawable.star5);
					break;
				}
			}			
			String stuLevel = teaDetailInfo.stuLevel;
			if(stuLevel != null){
				// One value picks the beginner or upper label by exact match, and an unknown
				// single value leaves the text as it was; two or more comma-separated values, such
				// as "primary,uper", always show the combined label whatever they contain.
				String[] studentLevle = stuLevel.split(",");
				if(studentLevle.length == 1){
					String studentLeve = studentLevle[0];
					if ("primary".equals(studentLeve)) {
						tv_teadetal_grad.setText("适合学员水平：初级学员");
					}
					if ("uper".equals(studentLeve)) {
						tv_teadetal_grad.setText("适合学员水平：中高级学员");
					}
				}
				if(studentLevle.length > 1){
						tv_teadetal_grad.setText("适合学员水平：初级学员，高级学员");
				}
			}
		}
		// The date the screen opened with wins over today; with no incoming date the first cell,
		// which is today, is marked selected because initTimesState was not run.
		if (getAppointTime != null) {
			mDate = getAppointTime;
			} else {
		        mDate = DateUtil.today();
		}
		fillDateLine();
		if (getAppointTime == null) {
			tv_date1.setSelected(true);
		}
	}
	
	/**
	 * 填充日期和星期部分。
	 */
	private void fillDateLine(){
		// initDateLineData always builds both lists with 14 entries, matching the 14-element view
		// arrays, so the indexes line up.
		for(int i = 0; i < weekStringList.size(); i++){
			String weekString = (String)weekStringList.get(i);
			mTvWeekArr[i].setText(weekString);
		}
		for(int j = 0; j < timeStringList.size(); j++){
			String dateString = (String)timeStringList.get(j);
			// A three-part date string is cut down to its last part, the day of month, for the
			// narrow cell.
			dateString = dateString.split("-")[2];
			mTvDateArr[j].setText(dateString);
		}
	}
	/**
	 * 发送老师信息请求
	 */
	private void getTeacherInfo(String date) {
		Logger2.debug(TAG, "teacheTimeStatus()---->0");
		// The request runs off the main thread; onPostExecute stops the slot loader and rebuilds
		// the list and its adapter.
		new TeacherInfoTask(this, date).execute();
	}
	
	public void getListDate() {
		// Rebuilds list in place from teacheTimeStatus rather than replacing it, since the adapter
		// reads this same list object.
		if (list != null && list.size() > 0) {
			list.clear();
		}
			if (teacheTimeStatus != null) {
				Logger.i(TAG, "teacheTimeStatus.size" + teacheTimeStatus.size());
				for (int i = 0; i < teacheTimeStatus.size(); i++) {
					oppointTimeBean oppointTimeBean = (oppointTimeBean) teacheTimeStatus.get(i);
					// Only entries whose status is exactly "open" are offered; the comparison is
					// case-sensitive and also handles a null status.
					if ("open".equals(oppointTimeBean.getStatus())) {
						list.add(oppointTimeBean);
				}
			}
		}
	}

	public void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// Display options are built once and reused for the teacher photo in fillTeacherInfo.
		options = ToastUtil.getImageOptions(this);
	}

	private void initDaytextSelect() {
		// Resets every date cell to unselected black text, so the caller can then highlight a
		// single cell.
		for (int i = 0; i < mTvDateArr.length; i++) {
			mTvDateArr[i].setSelected(false);
			mTvDateArr[i].setTextColor(Color.parseColor("#000000"));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button works offline; every other click is dropped with a no-network toast
		// before the switch.
		if (v.getId() != R.id.left) {
			if (!NetUtil.checkNet(this)) {
				ToastUtil.showNoNetToast(this);
				return;
			}
		}
		switch (v.getId()) {
		case R.id.left://左上角
			finish();
			break;
		case R.id.link_error://联网失败
			isNetWork();
			break;
		case R.id.right:
			// Ignored until the profile has loaded; the current mCollectTag then decides between
			// asking to cancel and collecting straight away.
			if(teaDetailInfo != null){
				//收藏
				if ("y".equals(mCollectTag) ) {
					showCancelColTeaDia();
				}else{
					collectTheTeacher();
				}
			}
			break;
		case R.id.iv_teadetail_mp3play:
			playNetMp3();
			break;
		case R.id.ll_teadetail_des:
		case R.id.iv_teadetail_jiantou://向下的箭头
			// Expanding turns the arrow 0 to 180 degrees and keeps it there with fill-after;
			// collapsing runs 180 to 360 without fill-after, so the arrow ends in its normal
			// orientation.
			if(exprDetaMode){
				rotateAnimation(iv_teadetail_jiantou);
				exprDetaMode = exprDetaMode?false:true;
				txtView_detal_teadesc.setVisibility(View.GONE);
				txtView_detal_teadesc2.setVisibility(View.VISIBLE);
				txtView_detal_teadesc2.setText(teaDetailInfo.teaDescCn);
			}else{
				rotateAnimation2(iv_teadetail_jiantou);
				exprDetaMode = exprDetaMode?false:true;
				txtView_detal_teadesc2.setVisibility(View.GONE);
				txtView_detal_teadesc.setVisibility(View.VISIBLE);
				txtView_detal_teadesc.setText(teaDetailInfo.teaDescCn);
			}
			break;
		case R.id.tv_date1:
			//设置时间事件响应函数
			setTimeEvent(tv_date1,0);
			break;
		case R.id.tv_date2:
			setTimeEvent(tv_date2,1);
			break;
		case R.id.tv_date3:
			setTimeEvent(tv_date3,2);
			break;
		case R.id.tv_date4:
			setTimeEvent(tv_date4,3);
			break;
		case R.id.tv_date5:
			setTimeEvent(tv_date5,4);
			break;
		case R.id.tv_date6:
			setTimeEvent(tv_date6,5);
			break;
		case R.id.tv_date7:
			setTimeEvent(tv_date7,6);
			break;
		case R.id.tv_date8:
			setTimeEvent(tv_date8,7);
			break;
		case R.id.tv_date9:
			setTimeEvent(tv_date9,8);
			break;
		case R.id.tv_date10:
			setTimeEvent(tv_date10,9);
			break;
		case R.id.tv_date11:
			setTimeEvent(tv_date11,10);
			break;
		case R.id.tv_date12:
			setTimeEvent(tv_date12,11);
			break;
		case R.id.tv_date13:
			setTimeEvent(tv_date13,12);
			break;
		case R.id.tv_date14:
			setTimeEvent(tv_date14,13);
			break;
		case R.id.bt_teadetail_ok:
			MobclickAgent.onEvent(mContext, "ChangeTeacher");
			Logger2.debug(TAG, "确定时CkIsSelect为:" + CkIsSelect);
			// Confirming without a picked slot only shows a prompt; a pick is lost whenever a new
			// day's slots load.
			if (CkIsSelect) { // 选择了时间段
				Intent intent = new Intent(mContext, HomeActivity.class);
				intent.putExtra("whichFrag", 1);
				// The bean carries the teacher's id, name, picture, score, star level, collect and
				// AC flags and the slot response's point type, and is handed on as a one-element
				// list.
				RecomTeaBean recombean = new RecomTeaBean();
				recombean.setTeaId(teaID);
				recombean.setTeaName(teaName);
				recombean.setTeaImg(teaDetailInfo.teaPic);
				recombean.setTeaPoint(String.valueOf(teaDetailInfo.score));
				recombean.setStartLevel(String.valueOf(teaDetailInfo.star));
				recombean.setIsCollect(teaDetailInfo.isCol);
				recombean.setIsAC(teaDetailInfo.isAc);
				recombean.setMarkInfo("");
				recombean.setPointType(mPointType);
				Logger.i(TAG, "recomBean...." + recombean);
				List recoList = new ArrayList();
				recoList.add(recombean);
				// The chosen teacher, date and time go to the next screen through static AppConfig
				// fields. Only whichFrag travels in the intent. The date and the time code of the
				// range's start ("19:00-19:30" gives slot 39) are the booking's bookDateTime.
				AppConfig.bookDateTime = mDate + ":" + DensityUtil.toTimeId(mTime.split("-")[0]);
				AppConfig.type = "detail";
				AppConfig.isCollectCome = mIsCollectCome;
				AppConfig.recomList = recoList;
				// Closing this screen first removes it from the back stack, so going back from
				// HomeActivity does not return here.
				finish();
				startActivity(intent);
			} else {
				UiUtil.showToast(this, "请先选择预约时间段");
			}
			break;
		}
	}
	//播放逻辑
	public void playNetMp3(){
		// Nothing happens before the profile, which holds the audio source, has loaded.
		if(teaDetailInfo != null){
		// The first tap creates the player and prepares it in the background; it starts once
		// prepared. Later taps toggle pause and resume on the same instance, once it is prepared.
		if (mediaPlayer == null) {
			StartRotateAnimation(iv_tea_palyAni, 500, 2);// 播放动画
			iv_teadetail_mp3play.setSelected(true);
			mediaPlayer = new MediaPlayer();
			mIsPrepare = false;
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 表示多媒体
			try {
				mediaPlayer.setDataSource(teaDetailInfo.teaDescMp3); // 设置播放源
				mediaPlayer.setOnPreparedListener(new PlayPreparedListener(this));
				// prepareAsync returns at once and PlayPreparedListener starts playback; if
				// setDataSource throws, the player stays unprepared and later taps are ignored
				// until onPause releases it.
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.i(TAG, "音频播放错误:" + e.toString());
			}
			// Completion and error go through the same release logic, which clears mediaPlayer so
			// the next tap builds a fresh player.
			mediaPlayer.setOnCompletionListener(new PlayCompletionListener(this));// 设置播放完成监听
			mediaPlayer.setOnErrorListener(new PlayErrorListener(this));
		} else if (mIsPrepare) {
			if (mediaPlayer.isPlaying()) {
				// The ring timer is cancelled on pause; resuming builds a new one through
				// setRoundPro, which reads the current position, so the ring continues from where
				// playback stands.
				ClsRoundTimer();
				mediaPlayer.pause();
				iv_teadetail_mp3play.setSelected(false);
				rpb_tea_paly.setVisibility(View.INVISIBLE);
			} else {
				mediaPlayer.start();
				setRoundPro(rpb_tea_paly, mediaPlayer);
				iv_teadetail_mp3play.setSelected(true);
				rpb_tea_paly.setVisibility(View.VISIBLE);
			}
		}
		}
	}
	/**
	 * 接受传递过来的日期
	 */
	public void setTimeEvent(TextView date,int posi){
		slv_teacherInfo.setPadding(0, 0, 0, 0);
		// Hides the selection frame and slot list behind the slot loader until TeacherInfoTask
		// finishes.
		StartLoadingAnim();
		mHours = "";
		initDaytextSelect();
		date.setSelected(true);
		date.setTextColor(Color.parseColor("#FFFFFF"));
		// getNeedTime keeps the first ten characters of the cell's date, so the request and mDate
		// both get a plain date.
		if(timeStringList != null && timeStringList.size() > 0){
			String formateDate = (String)timeStringList.get(posi);
			mDate = getNeedTime(formateDate);
			getTeacherInfo(mDate);
		}
	}

	public void setCollectInfo() {
		 // Posting to the UI thread lets this be called from callbacks as well as from the main
		 // thread.
		 runOnUiThread(new CollectInfoRunnable(this));
	}
	/**
	 * 获取需要的时间,截取前10个字符
	 * @param dateTime
	 */
	public String getNeedTime(String dateTime){
		// Throws StringIndexOutOfBoundsException for a string shorter than ten characters.
		String needTime = dateTime.substring(0, 10);
		Logger2.debug(TAG, "拿到需要的时间字符串：" + needTime);
		return needTime;
	}
	
	private void collectTheTeacher() {
		// Shows the collect overlay; CollectTeacherTask then adds the favourite, and its callback
		// hides the overlay and updates the title on success.
		if (!NetUtil.checkNet(this)) {
			ToastUtil.showNoNetToast(this);
			return;
		}
		StartBlackLoadingAnim();
		new CollectTeacherTask(this).execute();
	}
	
	private void showCancelColTeaDia(){
		// Not cancelable by back or outside touch, so only its two buttons close it; confirming
		// dismisses it and runs cancelTeaCollect.
		CustomDialog dialog = new CustomDialog(this, R.style.dialog_untran);
		dialog.setCancelable(false);
		Effectstype effect =  Effectstype.FadeIn ;
		dialog.setTitleText("温馨提示")
					 .setTitleColor("#020202")
	                 .setMessage("您确定要取消收藏该老师吗?")
	                 .setMessageColor("#000000")
	                 .setEffectType(effect)
	                 .setTouchOutsideCancelable(false)
	                 .setPositiveButton("确定")
	                 .setNegativeButton("取消")
	                 .setPositiveButtonListener(new CancelConfirmListener(this, dialog))
	                 .setNegativeButtonListener(new CancelDismissListener(this, dialog))
	                 .show();
	}
	
	final void cancelTeaCollect() {
		if (!NetUtil.checkNet(this)) {
			ToastUtil.showNoNetToast(this);
			return;
		}
		// Same overlay as collecting; CancelCollectTask flips the tag to "n" only on success.
		StartBlackLoadingAnim();
		new CancelCollectTask(this).execute();
	}
		
	@Override
	public void onPause() {
		// Every pause stops the timers and stops and releases the audio player, so after returning
		// a tap has to create and prepare a new player.
		ClsTimer();
		ClsRoundTimer();
		MobclickAgent.onPageEnd(TeacherDetailsActivity.class.getSimpleName()); // 统计页面
		MobclickAgent.onPause(mContext);
		
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Page and session analytics are paired with the calls in onPause.
		MobclickAgent.onPageStart(TeacherDetailsActivity.class.getSimpleName()); // 统计页面
		MobclickAgent.onResume(mContext);
		super.onResume();
	}

	private void onClick() {
		if (!NetUtil.checkNet(this)) {
			ToastUtil.showNoNetToast(this);
			return;
		}
		//选中加点击
		lv_teacher_time.setOnItemClickListener(new TimeItemClickListener(this));
		tv_date1.setOnClickListener(this);
		tv_date2.setOnClickListener(this);
		tv_date3.setOnClickListener(this);
		tv_date4.setOnClickListener(this);
		tv_date5.setOnClickListener(this);
		tv_date6.setOnClickListener(this);
		tv_date7.setOnClickListener(this);
		tv_date8.setOnClickListener(this);
		tv_date9.setOnClickListener(this);
		tv_date10.setOnClickListener(this);
		tv_date11.setOnClickListener(this);
		tv_date12.setOnClickListener(this);
		tv_date13.setOnClickListener(this);
		tv_date14.setOnClickListener(this);
		iv_teadetail_mp3play.setOnClickListener(this);
		iv_teadetail_jiantou.setOnClickListener(this);
		bt_teadetail_ok.setOnClickListener(this);
	}
	
	/**
	 * 从上一个界获取老师id和选择的日期,初始化日期等信息
	 */
	private void initDate() {
		// Reads the teacher id, optional preselected date, lesson time and origin flag; refresh()
		// runs this whole method again, so a pull-down reloads the profile, rebuilds the date
		// lists and refetches slots.
		Intent in = getIntent();
		teacherId = in.getStringExtra("tea_id");
		getAppointTime = in.getStringExtra("tea_times");
		mHours = in.getStringExtra("lessionTime");
		mIsCollectCome = in.getBooleanExtra("isCollectCome", false);
		Logger2.debug(TAG, "获取传递过来老师的id：" + teacherId+"\n"+"接收到传递过来的日期是:" + getAppointTime + mHours);
		if (!NetUtil.checkNet(this)) {
			ToastUtil.showNoNetToast(this);
			return;
		}
		new LoadDetailTask(this).execute();
		// The date lists must exist before initTimesState searches them; LoadDetailTask's
		// onPostExecute runs on the main thread only after this method returns, so fillDateLine
		// also finds them ready.
		initDateLineData();
		if (getAppointTime != null) {
			// Only an exact string match with one of the 14 generated dates highlights a cell; a
			// date outside that range leaves every cell unselected but its slots still load.
			initTimesState(getAppointTime);
			getTeacherInfo(getAppointTime);
		} else {
			getTeacherInfo(DateUtil.today());
			initDaytextSelect();
		}
		iv_teadetail_mp3play.setSelected(false);
	}
	
	/**
	 * Builds two parallel 14-entry lists from today: index 0 is DateUtil.today(), index i is that
	 * date plus i days, each paired with its weekday name. A ParseException leaves empty strings
	 * at that index, but the entry is still added so the indexes stay aligned with the cells.
	 */
	public void initDateLineData() {
		timeStringList = new ArrayList<String>();
		weekStringList = new ArrayList<String>();
		String initialDate = DateUtil.today();
		for(int i = 0; i < 14; i++){
			String dateString = "";
			String weekString = "";
			try {
				if(i == 0){
					dateString = initialDate;
				}else{
					dateString = DateUtil.addDays(initialDate, i);
				}
				weekString = DateUtil.getWeekDay(dateString);
			} catch (ParseException e1) {
				Logger2.debug(TAG, "填充日期时出错的原因:" + e1.toString());
				e1.printStackTrace();
			}
			weekStringList.add(weekString);
			timeStringList.add(dateString);
		}
	}

	/**
	 * Highlights the cell whose generated date equals the incoming one; a match at index 7 or
	 * above, the second week, also sets mScrollViewIsToDown.
	 */
	private void initTimesState(String mtime_status) {
			Logger2.debug(TAG, "initTimesState-->");
			for (int i = 0; i < timeStringList.size(); i++) {
				if (mtime_status.equals((String) (timeStringList.get(i)))) {
					mTvDateArr[i].setSelected(true);
					mTvDateArr[i].setTextColor(Color.parseColor("#FFFFFF"));
					if (i > 6) { // TV没滚到底之前
						Logger2.warn(TAG, "crollView滚动到底-->");
						mScrollViewIsToDown = true;
					}
			}
		}
	}

	/**
	 * Looks up every view the screen uses and builds the two 14-cell arrays; the other setup steps
	 * assume these fields are set.
	 */
	private void initId() {
		mLlTeaherInfo = (LinearLayout)findViewById(R.id.ll_teacherInfo);
		rl_teaDetail_loading = (RelativeLayout) findViewById(R.id.rl_teaDetail_loading);
		rl_teaDetail_content = (RelativeLayout) findViewById(R.id.rl_teaDetail_content);
		rl_teaDetailTime_loading = (RelativeLayout) findViewById(R.id.rl_teaDetailTime_loading);
		ll_time_line = (LinearLayout) findViewById(R.id.ll_time_line);
		rl_collectLoading = (RelativeLayout) findViewById(R.id.rl_collectLoading);
		mTeacherDes = (LinearLayout)findViewById(R.id.ll_teadetail_des);
		// The full-screen loader stays up and the content hidden until LoadDetailTask finishes,
		// whether it succeeds or fails.
		rl_teaDetail_loading.setVisibility(View.VISIBLE);
		rl_teaDetail_content.setVisibility(View.INVISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext,R.anim.loading_dialog_rotate);
		ImageView animation = (ImageView)this.findViewById(R.id.iv_loading_animation_list);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		animation.setImageResource(R.drawable.animation_list);
		// LoadDetailTask stops this frame animation when the profile request returns.
		mAnimLoding = (AnimationDrawable) animation.getDrawable();
		mAnimLoding.start();
		img_teadetals_teapic = (ImageView) findViewById(R.id.img_teadetals_teapic);
		rl_teaDetail_sel = (RelativeLayout) findViewById(R.id.rl_teaDetail_sel);
		tv_teacherdetail_name = (TextView) findViewById(R.id.tv_teacherdetail_name);
		txtView_detal_teadesc = (TextView) findViewById(R.id.txtView_detal_teadesc);
		tv_teadetal_jinyan = (TextView)findViewById(R.id.tv_teadetal_jinyan);
		tv_teadetal_grad = (TextView)findViewById(R.id.tv_teadetal_grad);
		slv_teacherInfo = (ScrollView)findViewById(R.id.slv_teacherInfo);
		slv_teacherInfo.smoothScrollTo(0, 0);
		iv_teadetail_jiantou = (ImageView) findViewById(R.id.iv_teadetail_jiantou);
		txtView_detal_teadesc2 = (TextView) findViewById(R.id.txtView_detal_teadesc2);
		//date
		slv_teadetail_time = (HorizontalScrollView) findViewById(R.id.slv_teadetail_time);
		tv_date1 = (TextView) findViewById(R.id.tv_date1);
		tv_date2 = (TextView) findViewById(R.id.tv_date2);
		tv_date3 = (TextView) findViewById(R.id.tv_date3);
		tv_date4 = (TextView) findViewById(R.id.tv_date4);
		tv_date5 = (TextView) findViewById(R.id.tv_date5);
		tv_date6 = (TextView) findViewById(R.id.tv_date6);
		tv_date7 = (TextView) findViewById(R.id.tv_date7);
		tv_date8 = (TextView) findViewById(R.id.tv_date8);
		tv_date9 = (TextView) findViewById(R.id.tv_date9);
		tv_date10 = (TextView) findViewById(R.id.tv_date10);
		tv_date11 = (TextView) findViewById(R.id.tv_date11);
		tv_date12 = (TextView) findViewById(R.id.tv_date12);
		tv_date13 = (TextView) findViewById(R.id.tv_date13);
		tv_date14 = (TextView) findViewById(R.id.tv_date14);
		//date
		mTvDateArr = new TextView[] { tv_date1, tv_date2, tv_date3, tv_date4, tv_date5, tv_date6, tv_date7, tv_date8, tv_date9,
				tv_date10, tv_date11, tv_date12, tv_date13, tv_date14 };
		//day
		tv_day1= (TextView) findViewById(R.id.tv_day1);
		tv_day2 = (TextView) findViewById(R.id.tv_day2);
		tv_day3 = (TextView) findViewById(R.id.tv_day3);
		tv_day4 = (TextView) findViewById(R.id.tv_day4);
		tv_day5 = (TextView) findViewById(R.id.tv_day5);
		tv_day6 = (TextView) findViewById(R.id.tv_day6);
		tv_day7 = (TextView) findViewById(R.id.tv_day7);
		tv_day8 = (TextView) findViewById(R.id.tv_day8);
		tv_day9 = (TextView) findViewById(R.id.tv_day9);
		tv_day10 = (TextView) findViewById(R.id.tv_day10);
		tv_day11 = (TextView) findViewById(R.id.tv_day11);
		tv_day12 = (TextView) findViewById(R.id.tv_day12);
		tv_day13 = (TextView) findViewById(R.id.tv_day13);
		tv_day14 = (TextView) findViewById(R.id.tv_day14);
		//day
		mTvWeekArr =new TextView[]{tv_day1, tv_day2, tv_day3, tv_day4, tv_day5, tv_day6, tv_day7, tv_day8, tv_day9,
				tv_day10, tv_day11, tv_day12, tv_day13, tv_day14};
		lv_teacher_time = (MyListView) findViewById(R.id.lv_teacher_time);
		iv_teadetal_star = (ImageView)findViewById(R.id.iv_teadetal_star);
		iv_teadetail_mp3play = (ImageView) findViewById(R.id.iv_teadetail_mp3play);
		tv_teadetail_notime = (TextView)findViewById(R.id.tv_teadetail_notime);
		list = new ArrayList();
		tv_teadetail_time = (TextView) findViewById(R.id.tv_teadetail_time);
		bt_teadetail_ok = (Button) findViewById(R.id.bt_teadetail_ok);
		tv_teadetal_score = (TextView) findViewById(R.id.tv_teadetal_score);
		teatimejiantou_left = (ImageView) findViewById(R.id.teatimejiantou_left);
		teatimejiantou_right = (ImageView) findViewById(R.id.teatimejiantou_right);
		// The strip starts scrolled fully left, so only the right arrow is shown until polling
		// updates them.
		teatimejiantou_left.setVisibility(View.INVISIBLE);
		teatimejiantou_right.setVisibility(View.VISIBLE);
		//对号的播放动画
		rpb_tea_paly = (RoundProgressBar) findViewById(R.id.rpb_tea_paly);
		// A maximum of 360 matches the ring timer, which divides the clip duration by 360 to get
		// milliseconds per step.
		rpb_tea_paly.setMax(360);
		iv_tea_palyAni = (ImageView) findViewById(R.id.iv_tea_palyAni);
	}

	/**
	 * 开始收藏老师的一段动画(黑色loading)
	 */
	private void StartBlackLoadingAnim(){
		rl_collectLoading.setVisibility(View.VISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext,R.anim.loading_dialog_rotate);
		ImageView animation = (ImageView)this.findViewById(R.id.iv_whiteloading_list);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		animation.setImageResource(R.drawable.animation_white_list);
		mAnimBlackLoding = (AnimationDrawable) animation.getDrawable();
		mAnimBlackLoding.start();
	}
	
	/**
	 * 停止收藏老师的一段动画(黑色loading)
	 */
	final void StopBlackLoadingAnim(){
		// The overlay is hidden only while the animation is still running, so a second stop call
		// does nothing.
		if(mAnimBlackLoding != null){
			if(mAnimBlackLoding.isRunning()){
				mAnimBlackLoding.stop();
				rl_collectLoading.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化老师时间段界面的Loading状态
	 */
	private void StartLoadingAnim(){
		// Each date tap restarts this loader; StopLoadingAnim reverses these three visibility
		// changes.
		rl_teaDetailTime_loading.setVisibility(View.VISIBLE);
		rl_teaDetail_sel.setVisibility(View.GONE);
		lv_teacher_time.setVisibility(View.GONE);
		
		//以下是原生的Loading
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext,R.anim.loading_dialog_rotate);
		ImageView animation = (ImageView)this.findViewById(R.id.iv_loading_animation_list);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		animation.setImageResource(R.drawable.animation_list);
		mTimeAnimLoding = (AnimationDrawable) animation.getDrawable();
		mTimeAnimLoding.start();
	}
	
	/**
	 * 结束老师时间段界面的Loading状态
	 */
	final void StopLoadingAnim(){
		if(mTimeAnimLoding != null){
			// Same guard as the collect overlay: the views are swapped back only if the animation
			// is still running.
			if(mTimeAnimLoding.isRunning()){
				mTimeAnimLoding.stop();
				rl_teaDetailTime_loading.setVisibility(View.INVISIBLE);
				rl_teaDetail_sel.setVisibility(View.VISIBLE);
				lv_teacher_time.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 箭头向下
	 * @param mark_icon
	 */
	private void rotateAnimation(ImageView mark_icon){
		// The arrow pivots on its own centre and ends upside down, held there by fill-after.
		RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		mark_icon.startAnimation(animation);
	}
	
	/**
	 * 箭头向上
	 * @param mark_icon
	 */
	private void rotateAnimation2(ImageView mark_icon){
		RotateAnimation animation = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		mark_icon.startAnimation(animation);
	}
	
	/**
	 * 设置环形进度条
	 * @param roundBar
	 * @param RoundMedia
	 */
	private void setRoundPro(RoundProgressBar roundBar, MediaPlayer RoundMedia) {
		roundBar.setVisibility(View.VISIBLE);
		// Ring step in milliseconds per degree: a 72000 ms clip gives 200, so position 36000 ms
		// later maps to progress 180, half the ring.
		int duration = RoundMedia.getDuration(); 
		setCountDownTimer(duration, duration/360, roundBar, RoundMedia);
	}

	/**
	 * @param timeLine
	 * @param countDownIntent
	 * @param indicator
	 * @param mediaPlayer
	 */
	public void setCountDownTimer(int timeLine,float countDownIntent,RoundProgressBar indicator,MediaPlayer mediaPlayer){
		ClsRoundTimer();
		// Ticks every 300 ms for the clip's duration; progress follows the player's position
		// rather than elapsed time, so pauses and resumes stay in step with the audio.
		mProTimer = new RoundProgressTimer(this, timeLine, 300, indicator, mediaPlayer, countDownIntent);
		mProTimer.start();
	}
		
	/**
	 *@Desc 清除轮询计时器
	 */
	public void ClsRoundTimer() {
		// Cancel stops further ticks; nulling the field lets setCountDownTimer call this safely
		// before each new timer.
		if (mProTimer != null) {
			mProTimer.cancel();
			mProTimer = null;
		}
	}
	/** 
	 * 实现下拉刷新的抽象回调
	 */
	@Override
	public void refresh() {
		// Pull-to-refresh reruns the whole intent-driven setup in initDate.
		initDate();
	}
	
	/**
	 * 白色播放按钮的旋转动画
	 * @Title: StartRotateAnimation
	 * @param img
	 * @param duration
	 * @param repeatCount
	 */
	private  void StartRotateAnimation(ImageView img,int duration,int repeatCount){
		// Spins the image once per duration while fading it from full to 10% opacity, then
		// AlphaEndListener hides it.
		img.setVisibility(View.VISIBLE);
		RotateAnimation rotate = new RotateAnimation(0.0F, 360.0f, Animation.RELATIVE_TO_SELF,  
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
		rotate.setDuration(duration);
		rotate.setStartOffset(0);
		AlphaAnimation  alphaAnimation = new AlphaAnimation(1, 0.1f);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setRepeatCount(repeatCount);
		animationSet.addAnimation(rotate);
		animationSet.addAnimation(alphaAnimation);
		img.startAnimation(animationSet);
		// The listener still fires even though it is attached after startAnimation, because
		// animation callbacks arrive later on the main thread as frames are drawn.
		alphaAnimation.setAnimationListener(new AlphaEndListener(this, img));
	}

	/** 老师某天的可约时段列表（只列 status 为 open 的），选中的一段高亮 */
	static class TimeSlotAdapter extends BaseAdapter {
		private final TeacherDetailsActivity activity;

		TimeSlotAdapter(TeacherDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Count and items come straight from activity.list, so the rows always reflect the
			// last filtered slots.
			return activity.list.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when there is one; the row layout's root must be a TextView
			// for the cast to hold.
			TextView tv = (TextView) (convertView != null ? convertView
					: activity.getLayoutInflater().inflate(R.layout.call_back_item, parent, false));
			String time = ((oppointTimeBean) activity.list.get(position)).getTime_str();
			tv.setText(time);
			// A row is highlighted only when a slot is picked and its text equals mTime; after a
			// day change CkIsSelect is false, so no row is highlighted even if the same time
			// appears.
			boolean chosen = activity.CkIsSelect && time.equals(activity.mTime);
			tv.setBackgroundColor(chosen ? 0xFFFF8200 : Color.TRANSPARENT);
			tv.setTextColor(chosen ? Color.WHITE : 0xFF333333);
			return tv;
		}
	}

	/** 选中一个时段：记下它，显示所选日期和时段 */
	static class TimeItemClickListener implements AdapterView.OnItemClickListener {
		private final TeacherDetailsActivity activity;

		TimeItemClickListener(TeacherDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes the same filtered list the adapter draws, so the tapped row's slot
			// is the one recorded.
			activity.mTime = ((oppointTimeBean) activity.list.get(position)).getTime_str();
			activity.CkIsSelect = true;
			activity.tv_teadetail_time.setText(activity.mDate + " " + activity.mTime);
			// Redraws every row so the highlight moves to the new pick.
			activity.adapter.notifyDataSetChanged();
		}
	}

	/** 松手后轮询日期栏的滚动位置，直到它停下 */
	static class TimeScrollTouchListener implements View.OnTouchListener {
		private final TeacherDetailsActivity activity;

		TimeScrollTouchListener(TeacherDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only lifting the finger starts polling, which then follows any fling until the strip
			// stops.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.initTimer();
			}
			// Returning false leaves the touch to the scroll view, so scrolling itself is
			// unaffected.
			return false;
		}
	}

	static class PollTimerTask extends TimerTask {
		private final TeacherDetailsActivity activity;

		PollTimerTask(TeacherDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs on the Timer thread, so it only sends message 0 and leaves view access to
			// handler.
			activity.handler.sendEmptyMessage(0);
		}
	}

	/** 每次轮询：更新左右箭头；日期栏停下后停止轮询 */
	static class DetailHandler extends Handler {
		private final TeacherDetailsActivity activity;
		/**
		 * Starting at -1 means the first poll cannot match a scroll offset of 0 or more and so
		 * never stops the timer.
		 */
		private int lastX = -1;

		DetailHandler(TeacherDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The strip is null when init skipped the view lookup for lack of network.
			if (activity.slv_teadetail_time == null) {
				return;
			}
			int x = activity.slv_teadetail_time.getScrollX();
			post(activity.runnableShowLeft);
			post(activity.runnableShowRight);
			// Two polls 500 ms apart at the same offset mean the strip has stopped, so polling
			// ends; readings of 120, 300 and 300 stop on the third.
			if (x == lastX) {
				activity.ClsTimer();
			}
			lastX = x;
		}
	}

	/** 日期栏不在最左时显示左箭头 */
	static class ShowLeftArrowTask implements Runnable {
		private final TeacherDetailsActivity activity;

		ShowLeftArrowTask(TeacherDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Any offset past the left edge means earlier dates are hidden.
			boolean canScroll = activity.slv_teadetail_time.getScrollX() > 0;
			activity.teatimejiantou_left.setVisibility(canScroll ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** 日期栏没滚到最右时显示右箭头 */
	static class ShowRightArrowTask implements Runnable {
		private final TeacherDetailsActivity activity;

		ShowRightArrowTask(TeacherDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			HorizontalScrollView strip = activity.slv_teadetail_time;
			// Visible while the window's right edge is short of the content width; scroll 200 plus
			// width 720 against content 1400 shows it, and at scroll 680 it hides.
			boolean canScroll = strip.getChildCount() > 0
					&& strip.getScrollX() + strip.getWidth() < strip.getChildAt(0).getWidth();
			activity.teatimejiantou_right.setVisibility(canScroll ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** 老师详情 */
	static class LoadDetailTask extends AsyncTask<Void, Void, TeacherDetailsBean> {
		private final TeacherDetailsActivity activity;

		LoadDetailTask(TeacherDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		protected TeacherDetailsBean doInBackground(Void... params) {
			try {
				// A JSONException becomes null, which onPostExecute reports with an error toast.
				return TeacherDao.fetchTeacherDetail(AppConfig.userId, activity.teacherId,
						activity.getApplicationContext());
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(TeacherDetailsBean bean) {
			// Skips all view updates if the screen is already closing when the request returns.
			if (activity.isFinishing()) {
				return;
			}
			// The full-screen loader is removed on both outcomes; only success reveals the
			// content.
			activity.mAnimLoding.stop();
			activity.rl_teaDetail_loading.setVisibility(View.GONE);
			if (bean == null) {
				ToastUtil.showErrorToast(activity);
				return;
			}
			activity.rl_teaDetail_content.setVisibility(View.VISIBLE);
			activity.teaDetailInfo = bean;
			// teaID comes from the requested id, not from the response.
			activity.teaID = activity.teacherId;
			activity.teaName = bean.teaName;
			activity.teaPic = bean.teaPic;
			activity.mCollectTag = bean.isCol;
			activity.fillTeacherInfo();
		}
	}

	/** 老师某天的可约时段 */
	static class TeacherInfoTask extends AsyncTask<Void, Void, TeacherOppointTimeBean> {
		private final TeacherDetailsActivity activity;
		private final String date;

		TeacherInfoTask(TeacherDetailsActivity activity, String date) {
			this.activity = activity;
			this.date = date;
		}

		@Override
		protected TeacherOppointTimeBean doInBackground(Void... params) {
			try {
				// Each task keeps the date it was built with, so a later date tap cannot change
				// what this request fetches.
				return TeacherDao.fetchTeacherOppointTimes(activity.teacherId, date, AppConfig.userId,
						activity.getApplicationContext());
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(TeacherOppointTimeBean bean) {
			if (activity.isFinishing()) {
				return;
			}
			activity.StopLoadingAnim();
			// A new day's list clears any earlier pick, so a slot from another day cannot be
			// confirmed.
			activity.CkIsSelect = false;
			// A failed request is treated as an empty day, so the no-time message appears rather
			// than an error.
			activity.teacheTimeStatus = bean == null ? new ArrayList() : bean.getList();
			if (bean != null) {
				activity.mPointType = bean.getPointType();
			}
			activity.getListDate();
			boolean none = activity.list.isEmpty();
			activity.tv_teadetail_notime.setVisibility(none ? View.VISIBLE : View.GONE);
			activity.lv_teacher_time.setVisibility(none ? View.GONE : View.VISIBLE);
			// A new adapter is set on every load, which also drops any highlight from the previous
			// day.
			activity.adapter = new TimeSlotAdapter(activity);
			activity.lv_teacher_time.setAdapter(activity.adapter);
		}
	}

	/** 收藏老师（CancelCollectTask 为取消收藏）：成功时更新收藏标记和标题 */
	static class CollectTeacherTask extends AsyncTask<Void, Void, ResBean> {
		final TeacherDetailsActivity activity;
		/**
		 * False when collecting; CancelCollectTask sets it in its constructor, before execute, so
		 * doInBackground chooses the remove call.
		 */
		boolean cancel;

		CollectTeacherTask(TeacherDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		protected ResBean doInBackground(Void... params) {
			try {
				return cancel
						? TeacherCollectApi.removeBestStudent(AppConfig.userId, activity.teacherId, activity.getApplicationContext())
						: TeacherCollectApi.addBestStudent(AppConfig.userId, activity.teacherId, activity.getApplicationContext());
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ResBean res) {
			// The overlay is hidden before the result is checked, so it goes away on failure too.
			activity.StopBlackLoadingAnim();
			if (res == null) {
				ToastUtil.showErrorToast(activity);
			} else if (res.code == 1) {
				activity.mCollectTag = cancel ? "n" : "y";
				activity.setCollectInfo();
			} else {
				UiUtil.showToast(activity, res.remindMsg);
			}
		}
	}

	static class CancelCollectTask extends CollectTeacherTask {
		CancelCollectTask(TeacherDetailsActivity activity) {
			super(activity);
			cancel = true;
		}
	}

	/** 标题右侧：已收藏时为"取消收藏"，否则为"收藏" */
	static class CollectInfoRunnable implements Runnable {
		private final TeacherDetailsActivity activity;

		CollectInfoRunnable(TeacherDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Rebuilds the whole title each time, so the right-hand text always follows the latest
			// mCollectTag.
			activity.initTitle(activity.getResources().getDrawable(R.drawable.back_button), "选择老师",
					"y".equals(activity.mCollectTag) ? "取消收藏" : "收藏");
		}
	}

	static class CancelConfirmListener implements View.OnClickListener {
		private final TeacherDetailsActivity activity;
		private final Dialog dialog;

		CancelConfirmListener(TeacherDetailsActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Dismisses first, so the dialog is gone before the network check or the overlay
			// appears.
			dialog.dismiss();
			activity.cancelTeaCollect();
		}
	}

	static class CancelDismissListener implements View.OnClickListener {
		private final Dialog dialog;

		CancelDismissListener(TeacherDetailsActivity activity, Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/** 播完或出错：停下进度环，下次点击重新播放 */
	static class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
		final TeacherDetailsActivity activity;

		PlayCompletionListener(TeacherDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Stops the ring and resets the play button before the player is released.
			activity.ClsRoundTimer();
			activity.rpb_tea_paly.setVisibility(View.INVISIBLE);
			activity.iv_teadetail_mp3play.setSelected(false);
			// Releasing and nulling the field makes the next tap in playNetMp3 build and prepare a
			// new player, so a replay starts from the beginning.
			mp.release();
			activity.mediaPlayer = null;
		}
	}

	/** Buffered: starts the audio and its progress ring */
	static class PlayPreparedListener implements MediaPlayer.OnPreparedListener {
		final TeacherDetailsActivity activity;

		PlayPreparedListener(TeacherDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Marked prepared before starting, so later taps can pause and resume this instance.
			activity.mIsPrepare = true;
			mp.start();
			// The ring is started only once the duration is known, which a prepared player can
			// report.
			activity.setRoundPro(activity.rpb_tea_paly, mp);
		}
	}

	static class PlayErrorListener extends PlayCompletionListener implements MediaPlayer.OnErrorListener {
		PlayErrorListener(TeacherDetailsActivity activity) {
			super(activity);
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Handled like a completion; returning true marks the error as handled, so the
			// framework does not also call the completion listener on the released player.
			onCompletion(mp);
			return true;
		}
	}

	/** 播放进度环：每次 tick 按播放位置推进，step 为每格毫秒数 */
	static class RoundProgressTimer extends CountDownTimer {
		private final RoundProgressBar bar;
		private final MediaPlayer player;
		private final float step;

		RoundProgressTimer(TeacherDetailsActivity activity, long total, long interval, RoundProgressBar bar,
				MediaPlayer player, float step) {
			// total is the clip duration and interval the 300 ms tick, both set by
			// setCountDownTimer.
			super(total, interval);
			this.bar = bar;
			this.player = player;
			this.step = step;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// step comes from integer division of the duration by 360, so a clip shorter than 360
			// ms gives 0 and the ring is left unchanged on each tick.
			if (step > 0) {
				bar.setProgress((int) (player.getCurrentPosition() / step));
			}
		}

		@Override
		public void onFinish() {
			// When the countdown runs out the ring is drawn full, whatever the last tick showed.
			bar.setProgress(360);
		}
	}

	/** 播放按钮的闪烁动画结束后隐藏它 */
	static class AlphaEndListener implements Animation.AnimationListener {
		private final ImageView img;

		AlphaEndListener(TeacherDetailsActivity activity, ImageView img) {
			this.img = img;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Hides the image once the fading part ends, leaving the play button visible.
			img.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
