/*
 * Shows the three chapter names of one lesson's teaching material, plus rows for opening its PDF,
 * evaluating the lesson and managing the booking, each shown or hidden by the lesson's state.
 * onCreate copies every Intent extra into string fields, and init_view binds the views and sends
 * four button clicks to onClick. onResume reruns getPDF each time the screen returns, so after a
 * visit to DownPDFActivity the button label follows whether the file now exists on disk. The
 * "pjtag" preferences, keyed by appointID, link onClick, which clears the red dot, with onResume,
 * which reads it.
 */
package com.gardenor.dasheng.activity.course;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.log.Logger;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.evaluate.LessonRemarkActivity;
import com.gardenor.dasheng.core.BaseActivity;
import com.gardenor.dasheng.util.download.PdfDownloader;

import java.io.File;

/**
 * 查看教材页面
 * 
 */
public class LookCourActivity extends BaseActivity {
	private static final String TAG = "LookCourActivity";
	/**
	 * Bound to this activity when the field is set up; used as the context for the analytics calls
	 * in onResume and onPause.
	 */
	private Context mContext = this;
	/************* 获取的数据 **************/

	// 章节名字
	private String strOneName = "";
	private String strSecName = "";
	private String strThirName = "";
	// 教材地址
	private String courseUrl = "";
	/**
	 * Sent on as an extra to three screens and also used as the key of the red-dot flag in the
	 * pjtag preferences.
	 */
	private String appointID = "";
	private String courseID = "";
	private String teaID = "";
	/**
	 * Only the exact value "y" makes the evaluation row visible, and only for lessons whose tag is
	 * not "已约".
	 */
	private String isEvaluate = "";
	/**
	 * Compared against three literal states in onClick; any other value makes the course
	 * management button do nothing.
	 */
	private String tag = ""; // 课程状态

	/********* 控件 ***********/
	private Button btn_look_courmana, btn_look_down, btn_look_teapj;
	private TextView tv_look_jcOne_name, tv_look_jcSec_name, tv_look_jcThir_name, tv_look_pdf, bt_look_cour_back;
	private RelativeLayout rl_look_down, rl_look_teapj;
	private ImageView iv_lookcour_redpoint;
	SharedPreferences sp_pjtag;// tag
	/**
	 * Set by creatFile inside getPDF and read right after it there, to choose the download button
	 * label.
	 */
	private File mNewFile;
	/**
	 * Mirrors the pjtag value read in onResume; true when no entry exists for this appointID.
	 */
	private boolean isFrist = true;// 是否还未点击去评价

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_cour);
		// The starting Intent must carry extras; each field below comes from them, and a missing
		// key leaves the field null rather than its "" initial value.
		Bundle bundle = getIntent().getExtras();
		strOneName = bundle.getString("strOneName");
		strSecName = bundle.getString("strSecName");
		strThirName = bundle.getString("strThirName");
		courseUrl = bundle.getString("courseUrl");// 教材内容
		appointID = bundle.getString("appointID");
		courseID = bundle.getString("courseID");
		teaID = bundle.getString("teaID");
		isEvaluate = bundle.getString("isEvaluate");
		tag = bundle.getString("tag"); // 课程状态：已约、已上、已结束
		// Private preferences file that maps each appointID to whether its evaluation red dot
		// should still show.
		sp_pjtag = getSharedPreferences("pjtag", MODE_PRIVATE);// 实例化pjtag标签

		// setContentView must already have run so that findViewById in init_view finds the
		// layout's views.
		init_view();
	}

	/**
	 * 初始化view
	 */
	private void init_view() {
		bt_look_cour_back = (Button) findViewById(R.id.bt_look_cour_back);
		tv_look_pdf = (TextView) findViewById(R.id.tv_look_pdf);
		tv_look_jcOne_name = (TextView) findViewById(R.id.tv_look_jcOne_name);
		tv_look_jcSec_name = (TextView) findViewById(R.id.tv_look_jcSec_name);
		tv_look_jcThir_name = (TextView) findViewById(R.id.tv_look_jcThir_name);

		btn_look_courmana = (Button) findViewById(R.id.btn_look_courmana);
		btn_look_down = (Button) findViewById(R.id.btn_look_down);
		btn_look_teapj = (Button) findViewById(R.id.btn_look_teapj);

		rl_look_down = (RelativeLayout) findViewById(R.id.rl_look_down);
		rl_look_teapj = (RelativeLayout) findViewById(R.id.rl_look_teapj);
		iv_lookcour_redpoint = (ImageView) findViewById(R.id.iv_lookcour_redpoint);
		Logger.i(TAG, "pdf地址.." + courseUrl + "课程类型..." + tag);

		// 初始化名字
		tv_look_jcOne_name.setText(strOneName);
		tv_look_jcSec_name.setText(strSecName);
		tv_look_jcThir_name.setText(strThirName);

		// 添加监听
		btn_look_down.setOnClickListener(this);
		bt_look_cour_back.setOnClickListener(this);
		btn_look_teapj.setOnClickListener(this);
		btn_look_courmana.setOnClickListener(this);
	}

	/**
	 * 判断观看教材的样式
	 */
	private void getPDF(String pdfFilePath) {

		// 1、不存在教材，就隐藏下载教材的按钮，显示提示信息
		if ("".equals(pdfFilePath)) {
			// An empty URL hides the whole download row and shows the no-material notice in its
			// place.
			rl_look_down.setVisibility(View.GONE);
			tv_look_pdf.setText("本节课没有pdf教材");
		} else if (pdfFilePath.endsWith(".pdf")) {
			// The downloader singleton gets this URL and is prepared before its file id is read;
			// the local name is that id plus ".pdf". Any exception in these steps is handled like
			// a missing PDF.
			try {
				PdfDownloader.getInstance().setUrl(pdfFilePath);
				PdfDownloader.getInstance().prepare();
				creatFile(PdfDownloader.getInstance().getFileId() + ".pdf");
			} catch (Exception e) {
				Logger.e(TAG, "判断教材是否存在时出错的原因为：" + e.toString());
				rl_look_down.setVisibility(View.GONE);
				tv_look_pdf.setText("本节课没有pdf教材");
				// Returning here skips the exists() check below, because mNewFile was not set for
				// this URL.
				return;
			}
			// Only the label changes; both labels open the same screen in onClick.
			if (mNewFile.exists()) {
				btn_look_down.setText("查看教材");
			} else {
				btn_look_down.setText("下载教材");
			}
			// 非pdf格式教材，就隐藏下载教材的按钮，显示提示信息
		} else {
			// endsWith is case sensitive, so a URL ending in ".PDF" or ".doc" also lands here and
			// is shown as having no PDF.
			rl_look_down.setVisibility(View.GONE);
			tv_look_pdf.setText("本节课没有pdf教材");
		}
	}

	/**
	 * Builds the target path inside the downloader's save directory, creating that directory tree
	 * if it is absent. It does not create the file, so exists() in getPDF still tells whether the
	 * PDF was downloaded.
	 */
	private void creatFile(String flieId) {
		File filePath = new File(PdfDownloader.getInstance().getSaveDir());
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		mNewFile = new File(filePath, flieId);
	}

	@Override
	public void onClick(View v) { // 点击事件
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_look_cour_back: { // 返回点击
			finish();
			break;
		}
		case R.id.btn_look_down: { // 下载教材或查看教材
			// Whatever the button label, the same activity starts with the raw courseUrl.
			Intent intent = new Intent(this, DownPDFActivity.class);
			intent.putExtra("downUrl", courseUrl);
			startActivity(intent);
			break;
		}

		case R.id.btn_look_teapj: { // 跳转评价
			// Stores false under this appointID so the next onResume hides the red dot. commit
			// writes synchronously, so the value is saved before the evaluation screen opens.
			SharedPreferences.Editor editor = sp_pjtag.edit(); // 点击了，小红点消失
			editor.putBoolean(appointID, false);
			editor.commit();

			Intent intent = new Intent(this, LessonRemarkActivity.class);
			intent.putExtra("appointID", appointID);
			intent.putExtra("courseID", courseID);
			intent.putExtra("teaID", teaID);
			startActivity(intent);
			break;
		}

		case R.id.btn_look_courmana: {
			if ("已约".equals(tag)) { // 已约下来的是,进入约课程状态页面，只能取消
				// Started for a result with request code 0, though onActivityResult treats every
				// code the same.
				Intent intent = new Intent(this, TestCourseManager.class);
				intent.putExtra("appointId", appointID);
				startActivityForResult(intent, 0);
			} else if ("已上".equals(tag)) {
				// 跳转到课程管理
				Intent intent = new Intent(this, CourManaYsActivity.class);
				// "已上" and "已结束" open the same screen with the same extras; the tag extra passed
				// on is the only difference between them.
				intent.putExtra("appointID", appointID);// 课程id
				intent.putExtra("courseID", courseID);// 课的id
				intent.putExtra("tag", tag);// 课程状态
				startActivity(intent);
			} else if ("已结束".equals(tag)) {
				// 跳转到课程管理
				Intent intent = new Intent(this, CourManaYsActivity.class);
				intent.putExtra("appointID", appointID);// 课程id
				intent.putExtra("courseID", courseID);// 课的id
				intent.putExtra("tag", tag);// 课程状态
				startActivity(intent);
			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code, including 0 from TestCourseManager, falls to default; any refresh on
		// return comes from onResume.
		switch (requestCode) {
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Run here and not in onCreate so the label is rechecked after returning from the download
		// screen.
		getPDF(courseUrl);

		// The page name must match the one given to onPageEnd in onPause for the analytics to pair
		// them.
		com.umeng.analytics.MobclickAgent.onPageStart("LookCourActivity"); // 友盟页面分析
		com.umeng.analytics.MobclickAgent.onResume(mContext);

		if ("已约".equals(tag)) { // 已约，只有取消按钮,隐藏去评价按钮
			rl_look_teapj.setVisibility(View.GONE);
		} else {
			if ("y".equals(isEvaluate)) { // 可评价时显示去评价按钮
				rl_look_teapj.setVisibility(View.VISIBLE);
				// Defaults to true when the key is absent. For an appointment never evaluated the
				// dot shows; once btn_look_teapj has stored false for that appointID, the dot is
				// hidden on every later resume.
				isFrist = sp_pjtag.getBoolean(appointID, true);
				if (isFrist) { // 默认是true，小红点可见
					iv_lookcour_redpoint.setVisibility(View.VISIBLE);
				} else { // 点击过去评价按钮后为false，小红点不可见
					iv_lookcour_redpoint.setVisibility(View.GONE);
				}
			} else {
				rl_look_teapj.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics page opened in onResume under the same name.
		com.umeng.analytics.MobclickAgent.onPageEnd("LookCourActivity");
		com.umeng.analytics.MobclickAgent.onPause(mContext);
	}

}
