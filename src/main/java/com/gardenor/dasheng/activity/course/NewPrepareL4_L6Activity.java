/*
 * Shows a lesson's preview content in three tabs: words in one ViewPager, phrases in a second
 * ViewPager, and grammar in a fixed layout. Each onResume starts FetchPrepareTask with request
 * code 1001. Its result comes back through onPostExecute, which stores the response and fills the
 * word pager; the phrase pager is filled only when its tab is clicked. onResume also sets the
 * textbook button label from whether the saved PDF exists, and shows the teacher-evaluation button
 * with a red point whose seen state is kept in SharedPreferences under the appointment id. Audio
 * playback is stopped on every tab switch, page change, pause and destroy.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import com.gardenor.afast.log.Logger;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig2;
import com.gardenor.dasheng.bean.CourManagerBean;
import com.gardenor.dasheng.bean.DuanYuBean;
import com.gardenor.dasheng.bean.GrammarBean;
import com.gardenor.dasheng.bean.NewPrepareBeanRep;
import com.gardenor.dasheng.bean.NewPrepareWord;
import com.gardenor.dasheng.activity.course.evaluate.LessonRemarkActivity;
import com.gardenor.dasheng.callback.RefreshListener;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.fragment.course.NewPrepareDanYuFragment;
import com.gardenor.dasheng.fragment.course.NewPrepareL4_L6Fragment;
import com.gardenor.dasheng.dao.PreviewApi;
import com.gardenor.dasheng.util.AudioPlayerManager;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.LoadingDialogHelper;
import com.gardenor.dasheng.util.download.PdfDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements RefreshListener so the base activity can rebuild the screen, and TaskCallback to
 * receive FetchPrepareTask's result in onPostExecute.
 */
public class NewPrepareL4_L6Activity extends AbsBaseActivity implements RefreshListener, BaseAsyncTask.TaskCallback {

	protected static final String TAG = "NewPrepareL4_L6Activity";
	private Button btn_prepare46_down;
	private RelativeLayout rl_prepare46_down;
	private Button btn_prepare46_manager;
	private Button btn_prepare46_teapj;
	private RelativeLayout rl_prepare46_teapj;
	/**
	 * Null until onPostExecute stores the fetched keywords; null also means the lesson has no
	 * words, so the word tab shows a tip instead.
	 */
	private ArrayList<NewPrepareWord> NewWordList = null;
	/**
	 * Filled only by onPostExecute; stays null when the response has no phrase list.
	 */
	private ArrayList<DuanYuBean> duanYuList = null;
	/**
	 * Overwritten on each getItem call, so it holds the last page the adapter created, not
	 * necessarily the visible one.
	 */
	private NewPrepareL4_L6Fragment myL4_L6Fragment;
	private ViewPager vp_prepare46_viewpager;
	private ViewPager vp_prepare46_duanyu;
	private LinearLayout rl_46yuxi_danci;
	private LinearLayout rl_46yuxi_duanyu;
	private LinearLayout rl_46yuxi_yufa;
	private NewPrepareDanYuFragment duanyuFragment;
	private ProgressBar pb_prepare46_bar;
	private TextView txtView_46yuxi_danci;
	private TextView txtView_46yuxi_duanyu;
	private TextView txtView_46yuxi_yufa;
	private ImageView iv_46yuxi_danci;
	private ImageView iv_46yuxi_duanyu;
	private ImageView iv_46yuxi_yufa;
	private LinearLayout ll_prepare46_grammer;
	private View mView;
	/**
	 * These course fields keep their "" defaults when init skips reading the bean because the
	 * network check fails.
	 */
	private String mCourseId = "";
	private String mCourseUrl = "";
	private String mAppointID = "";
	private String mTeaID = "";
	private String mTag = "";
	private String mIsEvaluate = "";
	/**
	 * Assigned only in onResume when the teacher has evaluated, which is the only case in which
	 * the evaluation button is shown and can be clicked.
	 */
	private SharedPreferences mSpjtag;
	/**
	 * True when the preferences hold no entry for the appointment id, which means the red point is
	 * shown.
	 */
	private boolean mSsFrist = true;
	private ImageView iv_prepare46_redpoint;
	private NewPrepareBeanRep allPreviewCont;
	/**
	 * Set by creatFile; getPDF checks whether this file exists to choose the button text.
	 */
	private File mNewFile;

	@Override
	public void setLayout() {
		super.setLayout();
		mView = initLayout(R.layout.activity_course_newprepare_l4_l6);
		setContentView(mView);
	}

	@Override
	public void init() {
		super.init();
		Logger.d("which", "NewPrepareL4_L6Activity....");
		// Views and bean fields are bound only when this check passes; setEventListener and
		// initData apply their own network checks before they touch the views.
		if (NetUtil.checkNet(this)) {
			// The "course_pdf_url" extra carries the whole CourManagerBean, not just the URL.
			CourManagerBean bean = (CourManagerBean) getIntent().getSerializableExtra("course_pdf_url");
			mCourseId = bean.getCourseID();
			mCourseUrl = bean.getCourseUrl();
			mAppointID = bean.getAppointId();
			mTeaID = bean.getTeaID();
			mTag = bean.getTag();
			mIsEvaluate = bean.getIsEvaluate();

			initTitle(getResources().getDrawable(R.drawable.black_arrow), "课程预习");

			btn_prepare46_down = (Button) findViewById(R.id.btn_prepare46_down);
			btn_prepare46_manager = (Button) findViewById(R.id.btn_prepare46_manager);
			btn_prepare46_teapj = (Button) findViewById(R.id.btn_prepare46_teapj);
			rl_prepare46_teapj = (RelativeLayout) findViewById(R.id.rl_prepare46_teapj);
			rl_prepare46_down = (RelativeLayout) findViewById(R.id.rl_prepare46_down);
			vp_prepare46_viewpager = (ViewPager) findViewById(R.id.vp_prepare46_viewpager);
			vp_prepare46_viewpager.setCurrentItem(0);// 设置第一页
			// Keeps up to three pages on each side of the current one alive, so nearby word pages
			// are not rebuilt while swiping.
			vp_prepare46_viewpager.setOffscreenPageLimit(3);
			vp_prepare46_viewpager.setPageMargin(20);
			vp_prepare46_duanyu = (ViewPager) findViewById(R.id.vp_prepare46_duanyu);
			vp_prepare46_duanyu.setCurrentItem(0);// 设置第一页
			vp_prepare46_duanyu.setOffscreenPageLimit(3);
			vp_prepare46_duanyu.setPageMargin(20);
			pb_prepare46_bar = (ProgressBar) findViewById(R.id.pb_prepare46_bar);
			rl_46yuxi_danci = (LinearLayout) findViewById(R.id.rl_46yuxi_danci);
			rl_46yuxi_duanyu = (LinearLayout) findViewById(R.id.rl_46yuxi_duanyu);
			rl_46yuxi_yufa = (LinearLayout) findViewById(R.id.rl_46yuxi_yufa);
			txtView_46yuxi_danci = (TextView) findViewById(R.id.txtView_46yuxi_danci);
			txtView_46yuxi_duanyu = (TextView) findViewById(R.id.txtView_46yuxi_duanyu);
			txtView_46yuxi_yufa = (TextView) findViewById(R.id.txtView_46yuxi_yufa);
			iv_46yuxi_danci = (ImageView) findViewById(R.id.iv_46yuxi_danci);
			iv_46yuxi_duanyu = (ImageView) findViewById(R.id.iv_46yuxi_duanyu);
			iv_46yuxi_yufa = (ImageView) findViewById(R.id.iv_46yuxi_yufa);
			ll_prepare46_grammer = (LinearLayout) findViewById(R.id.ll_prepare46_grammer);
			iv_prepare46_redpoint = (ImageView) findViewById(R.id.iv_prepare46_redpoint);
		}
	}

	@Override
	public void setEventListener() {
		super.setEventListener();
		if (getWifi() || getNetWork()) {
			rl_46yuxi_danci.setOnClickListener(this);
			rl_46yuxi_duanyu.setOnClickListener(this);
			rl_46yuxi_yufa.setOnClickListener(this);
			btn_prepare46_down.setOnClickListener(this);
			btn_prepare46_manager.setOnClickListener(this);
			btn_prepare46_teapj.setOnClickListener(this);
			// Both pagers use the same listener type, and each instance drives the single shared
			// progress bar.
			vp_prepare46_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
			vp_prepare46_duanyu.setOnPageChangeListener(new MyOnPageChangeListener());
		}

	}

	@Override
	public void initData() {
		super.initData();
		if (getWifi() || getNetWork()) {
			initSelector();
			// The word tab starts selected, which matches onPostExecute loading the word pager
			// first.
			iv_46yuxi_danci.setSelected(true);
			txtView_46yuxi_danci.setSelected(true);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.link_error:// 刷新: AbsBaseActivity.onClick reloads through refresh()
			break;

		case R.id.rl_46yuxi_danci:
			// Stops audio from the previous tab before the content changes.
			ReadyQuit();
			initSelector();
			iv_46yuxi_danci.setSelected(true);
			txtView_46yuxi_danci.setSelected(true);
			if (NewWordList != null) {
				// The bar counts pages from 1: with 12 words it starts at 1 of 12, and
				// onPageSelected then sets index + 1.
				pb_prepare46_bar.setMax(NewWordList.size());
				pb_prepare46_bar.setProgress(1);
				ll_prepare46_grammer.setVisibility(View.GONE);
				vp_prepare46_viewpager.setVisibility(View.VISIBLE);
				vp_prepare46_duanyu.setVisibility(View.GONE);
				pb_prepare46_bar.setVisibility(View.VISIBLE);
				// A new adapter on every click restarts the pager at its first page.
				vp_prepare46_viewpager.setAdapter(new MyWordViewPagerAdapter(getSupportFragmentManager(), NewWordList));
			} else {
				DialogUtil.showTip(this, "本节课没有对应单词内容...");
				ll_prepare46_grammer.setVisibility(View.GONE);
				vp_prepare46_viewpager.setVisibility(View.GONE);
				vp_prepare46_duanyu.setVisibility(View.GONE);
				pb_prepare46_bar.setVisibility(View.GONE);
			}
			break;

		case R.id.rl_46yuxi_duanyu:
			ReadyQuit();
			initSelector();
			iv_46yuxi_duanyu.setSelected(true);
			txtView_46yuxi_duanyu.setSelected(true);
			Logger.d(TAG, "duanYuList...." + duanYuList);
			if (duanYuList != null) {
				pb_prepare46_bar.setMax(duanYuList.size());
				pb_prepare46_bar.setProgress(1);
				ll_prepare46_grammer.setVisibility(View.GONE);
				vp_prepare46_viewpager.setVisibility(View.GONE);
				pb_prepare46_bar.setVisibility(View.VISIBLE);
				vp_prepare46_duanyu.setVisibility(View.VISIBLE);
				vp_prepare46_duanyu.setAdapter(new MyDuanYuViewPagerAdapter(getSupportFragmentManager(), duanYuList));
			} else {
				DialogUtil.showTip(this, "本节课没有对应句式内容...");
				ll_prepare46_grammer.setVisibility(View.GONE);
				vp_prepare46_viewpager.setVisibility(View.GONE);
				vp_prepare46_duanyu.setVisibility(View.GONE);
				pb_prepare46_bar.setVisibility(View.GONE);
			}
			break;

		case R.id.rl_46yuxi_yufa:
			pb_prepare46_bar.setVisibility(View.GONE);
			ReadyQuit();
			initSelector();
			iv_46yuxi_yufa.setSelected(true);
			txtView_46yuxi_yufa.setSelected(true);
			// getData is used here only as a presence check. It returns null only when the
			// response or its grammar list is missing, so an empty grammar list still shows the
			// grammar layout.
			if (getData() != null) {
				ll_prepare46_grammer.setVisibility(View.VISIBLE);
				vp_prepare46_viewpager.setVisibility(View.GONE);
				vp_prepare46_duanyu.setVisibility(View.GONE);
			} else {
				DialogUtil.showTip(this, "本节课没有对应语法内容");
				ll_prepare46_grammer.setVisibility(View.GONE);
				vp_prepare46_viewpager.setVisibility(View.GONE);
				vp_prepare46_duanyu.setVisibility(View.GONE);
				pb_prepare46_bar.setVisibility(View.GONE);
			}
			break;

		case R.id.btn_prepare46_down:
			// The empty default URL passes this check; in that case getPDF hides
			// rl_prepare46_down.
			if (mCourseUrl != null) {
				Intent intent1 = new Intent(NewPrepareL4_L6Activity.this,DownPDFActivity.class);
				intent1.putExtra("downUrl", mCourseUrl);
				startActivity(intent1);
			} else {
				this.showShortToast("下载pdf失败，请稍后再试！");
			}
			break;

		case R.id.btn_prepare46_manager:
			managerCourse();
			break;

		case R.id.btn_prepare46_teapj:// 跳转至课程评价
			MobclickAgent.onEvent(this, "TeacherEvaluation");
			// Writing false under the appointment id marks the evaluation as seen, so the next
			// onResume hides the red point.
			SharedPreferences.Editor edit = mSpjtag.edit();
			edit.putBoolean(mAppointID, false);
			edit.commit();
			Intent intent = new Intent(NewPrepareL4_L6Activity.this, LessonRemarkActivity.class);
			intent.putExtra("appointID", mAppointID);
			intent.putExtra("courseID", mCourseId);
			intent.putExtra("teaID", mTeaID);
			startActivity(intent);

			break;
		case R.id.left:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void refresh() {

		// init runs first so the views and course fields are bound before listeners are attached
		// and the default tab is selected.
		init();
		setEventListener();
		initData();

	}

	/**
	 * 以下获取教材的逻辑
	 * 
	 * @param url
	 */
	private void getPDF(String url) {
		// An empty URL or a URL that does not end in ".pdf" hides the download area. Only ".pdf"
		// URLs get a "查看教材" or "下载教材" label.
		if ("".equals(url)) {
			rl_prepare46_down.setVisibility(View.GONE);
		} else if (url.endsWith(".pdf")) {
			// The shared PdfDownloader is given this URL and prepared before its file id is read,
			// and that id becomes the local file name.
			PdfDownloader.getInstance().setUrl(url);
			PdfDownloader.getInstance().prepare();
			String pdfPath = PdfDownloader.getInstance().getFileId();
			try {
				creatFile(pdfPath + ".pdf");
			} catch (IOException e) {
				Logger.e(TAG, "判断教材是否存在时出错的原因为：" + e.toString());
			}
			// For example, if the id names a file already in the save directory, the button reads
			// "查看教材"; otherwise it reads "下载教材".
			if (mNewFile.exists()) {
				btn_prepare46_down.setText("查看教材");
			} else {
				btn_prepare46_down.setText("下载教材");
			}
		} else {
			rl_prepare46_down.setVisibility(View.GONE);
		}
	}

	/**
	 * Only builds the File object inside the downloader's save directory, creating that directory
	 * if needed; it never creates the file itself.
	 */
	private void creatFile(String pdfPath) throws IOException {
		String dirPath = PdfDownloader.getInstance().getSaveDir();
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mNewFile = new File(dir, pdfPath);
	}

	// ViewPager的适配器
	public class MyWordViewPagerAdapter extends FragmentPagerAdapter {

		private List<NewPrepareWord> wordBeans;

		public MyWordViewPagerAdapter(FragmentManager fm, List<NewPrepareWord> wordBeans) {
			super(fm);
			this.wordBeans = wordBeans;
		}

		@Override
		public Fragment getItem(int arg0) {
			// Position 0 is the only page built with the true flag; every later page gets false.
			NewPrepareWord prepareWord = wordBeans.get(arg0);
			if (arg0 == 0) {

				myL4_L6Fragment = new NewPrepareL4_L6Fragment(prepareWord, true);

			} else {
				myL4_L6Fragment = new NewPrepareL4_L6Fragment(prepareWord, false);
			}
			return myL4_L6Fragment;
		}

		@Override
		public int getCount() {
			// The page count equals the list size, so an empty keyword list yields a pager with no
			// pages.
			return wordBeans.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}

	// ViewPager的适配器
	public class MyDuanYuViewPagerAdapter extends FragmentPagerAdapter {

		private List<DuanYuBean> duanYuBeans;

		public MyDuanYuViewPagerAdapter(FragmentManager fm, List<DuanYuBean> duanYuBeans1) {
			super(fm);
			this.duanYuBeans = duanYuBeans1;
		}

		@Override
		public Fragment getItem(int arg0) {
			Logger.d(TAG, "到这了吗...MyDuanYuViewPagerAdapter");
			// As with words, only the first phrase page receives the true flag.
			DuanYuBean duanYu46Bean = duanYuBeans.get(arg0);
			if (arg0 == 0) {
				duanyuFragment = new NewPrepareDanYuFragment(duanYu46Bean, true);

			} else {
				duanyuFragment = new NewPrepareDanYuFragment(duanYu46Bean, false);
			}
			return duanyuFragment;
		}

		@Override
		public int getCount() {
			return duanYuBeans.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Moves the progress to the 1-based page number (index 4 shows 5) and stops any audio left
		 * playing from the previous page.
		 */
		@Override
		public void onPageSelected(int arg0) {

			Logger.d(TAG, "index>>> " + arg0);
			pb_prepare46_bar.setProgress(arg0 + 1);
			ReadyQuit();
		}
	}

	// 初始化选择
	public void initSelector() {
		iv_46yuxi_yufa.setSelected(false);
		iv_46yuxi_duanyu.setSelected(false);
		iv_46yuxi_danci.setSelected(false);

		txtView_46yuxi_yufa.setSelected(false);
		txtView_46yuxi_duanyu.setSelected(false);
		txtView_46yuxi_danci.setSelected(false);
	}

	/**
	 * 各种课的管理进行跳转
	 */
	private void managerCourse() {
		// "已约" opens TestCourseManager for a result with request code 0; "已上" or "已结束" opens
		// CourManaYsActivity; any other tag does nothing.
		if ("已约".equals(mTag)) {// 当前课程的状态为已约进入到此页面
			Intent appointCourse = new Intent(this, TestCourseManager.class);
			appointCourse.putExtra("appointId", this.mAppointID);
			appointCourse.putExtra("isFree", false);
			this.startActivityForResult(appointCourse, 0);

		} else if ("已上".equals(mTag) || "已结束".equals(mTag)) {

			Intent i = new Intent(this, CourManaYsActivity.class);
			i.putExtra("appointID", this.mAppointID);// 传入上课的appointId
			i.putExtra("courseID", this.mCourseId);// 传入课程的courseId
			i.putExtra("tag", this.mTag);
			i.putExtra("isFree", false);
			this.startActivity(i);
		}
	}

	/**
	 * Builds one map per grammar with "title" and "content" keys, removing "<br/>" from the
	 * content. It returns null when there is no response yet or no grammar list.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (allPreviewCont != null && allPreviewCont.getGrammars() != null) {
			for (int i = 0; i < allPreviewCont.getGrammars().size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", allPreviewCont.getGrammars().get(i).title);
				map.put("content", allPreviewCont.getGrammars().get(i).content.replace("<br/>", ""));
				list.add(map);
			}
			return list;
		} else {
			return null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d(TAG, "onResume....");
		MobclickAgent.onPageStart(CourManaYsActivity.class.getSimpleName());
		MobclickAgent.onResume(this);

		// Re-checks the textbook on every resume, so the label changes from download to view after
		// a download finishes elsewhere.
		if ((getWifi() || getNetWork()) && mCourseUrl != null) {
			this.getPDF(mCourseUrl);
		}

		// A course tagged "已约" never shows the evaluation button; other courses show it only when
		// mIsEvaluate is "y".
		if ("已约".equals(mTag)) {
			rl_prepare46_teapj.setVisibility(View.GONE);
		} else if (rl_prepare46_teapj != null) {
			// 判断老师是否已点评，如果是，显示点评按钮
			if ("y".equals(mIsEvaluate)) {
				rl_prepare46_teapj.setVisibility(View.VISIBLE);
				mSpjtag = getSharedPreferences("pjtag", Activity.MODE_PRIVATE);
				// Defaults to true when no entry exists, so the red point shows until the
				// evaluation button has been clicked once.
				mSsFrist = mSpjtag.getBoolean(mAppointID, true);
				if (mSsFrist) {
					iv_prepare46_redpoint.setVisibility(View.VISIBLE);
				} else {
					iv_prepare46_redpoint.setVisibility(View.GONE);
				}
			} else {
				rl_prepare46_teapj.setVisibility(View.GONE);
			}
			initTitle(getResources().getDrawable(R.drawable.black_arrow), "课程预习");
		}

		// Refetches on every resume; request code 1001 is the only code that onPostExecute
		// handles.
		new FetchPrepareTask(this, mCourseId, this, 1001).execute(new Void[0]);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping playback here keeps audio from continuing after the screen is left.
		ReadyQuit();
		MobclickAgent.onPageEnd(CourManaYsActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ReadyQuit();
	}

	private void ReadyQuit() {
		AudioPlayerManager.getInstance().stopPlay();
		AudioPlayerManager.getInstance().stopRecordPlay();
		LoadingDialogHelper.dismiss();
	}

	@Override
	public void onPostExecute(Object obj, int requestCode) {
		// A result that arrives after finishing is dropped. The loading dialog shown by
		// onPreExecute is dismissed before the result is checked.
		if (!this.isFinishing()) {
			DialogUtil.dismissLoading();
			if (requestCode == 1001) {
				NewPrepareBeanRep rep = (NewPrepareBeanRep) obj;
				if (rep == null) {
					// A null response covers both a failed request and the exception path in
					// fetchPrepare.
					DialogUtil.showLoadFailed(this);
				} else {
					allPreviewCont = rep;
					// These casts require the response to return ArrayList instances or null; any
					// other List type would throw ClassCastException.
					NewWordList = (ArrayList<NewPrepareWord>) allPreviewCont.getKeywords();
					duanYuList = (ArrayList<DuanYuBean>) allPreviewCont.getDuanyu46List();
					Logger.d(TAG, "单词结合..." + NewWordList);

					if (NewWordList != null) {
						vp_prepare46_viewpager
								.setAdapter(new MyWordViewPagerAdapter(getSupportFragmentManager(), NewWordList));
						if (NewWordList != null) {
							pb_prepare46_bar.setMax(NewWordList.size());
							pb_prepare46_bar.setProgress(1);
						}
					} else {
						DialogUtil.showTip(this, "本节课没有对应单词内容...");
						ll_prepare46_grammer.setVisibility(View.GONE);
						vp_prepare46_viewpager.setVisibility(View.GONE);
						vp_prepare46_duanyu.setVisibility(View.GONE);
						pb_prepare46_bar.setVisibility(View.GONE);
					}
				}
			}

		}

	}

	/**
	 * As a static nested class it holds no implicit reference to the activity; the activity
	 * reaches it only through the base constructor and the callback.
	 */
	private static class FetchPrepareTask extends BaseAsyncTask {
		String courseId;

		public FetchPrepareTask(Activity activity, String mCourseId, BaseAsyncTask.TaskCallback callback, int what) {
			super(activity, callback, what);
			courseId = mCourseId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoading(mAppContext);
		}

		protected NewPrepareBeanRep fetchPrepare(Void... params) {
			NewPrepareBeanRep rep = null;
			try {
				// Uses the global user id. Any exception is logged and null is returned, which
				// onPostExecute reports as a load failure.
				rep = PreviewApi.getPrepareContent(AppConfig2.userId, courseId, mAppContext);
			} catch (Exception e) {
				Logger.e(TAG, "获取新预习所有内容出错的原因为：" + e.toString());
			}
			return rep;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The cast holds for the Void array that onResume passes to execute.
			return fetchPrepare((Void[]) params);
		}
	}
}
