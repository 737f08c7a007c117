/*
 * Opens a word preview screen with a back button and a list view. onCreate reads the "course_id"
 * extra, binds the views, and then starts LoadOldWordsTask with this activity and an empty
 * argument array. The only click handled is the back button, which finishes the activity. onResume
 * and onPause report page start and end to the analytics SDK under one fixed page name.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.gardenor.dasheng.R;

import java.util.List;

/**
 * 老版机考百科的单词预习界面
 * 
 * 
 */
public class OldBookPreviewActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "OldBookPreviewActivity";

	Context mContext = this;
	private Button bt_oldpre_back;
	ListView lv_oldPre_word;

	private List contents;
	List oldWords = null;
	String courseID = "";
	private String strToken = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oldbook_preview);
		Bundle bundle = this.getIntent().getExtras();
		// Requires an extras Bundle; a missing "course_id" key leaves courseID null instead of "".
		courseID = bundle.getString("course_id");
		initView();
		// initView runs first, so the list view and back button are bound before the load task
		// starts.
		initData();
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		bt_oldpre_back = (Button) findViewById(R.id.bt_oldpre_back);
		lv_oldPre_word = (ListView) findViewById(R.id.lv_oldPre_word);
		bt_oldpre_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_oldpre_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载初始数据
	 */
	private void initData() {
		// The task is given a reference to this activity and a zero-length String array as its
		// parameters.
		new LoadOldWordsTask(this).execute(new String[0]);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This name must match the onPageEnd call in onPause so the two are paired.
		com.umeng.analytics.MobclickAgent.onPageStart("OldBookPreviewActivity"); // 友盟页面分析
		com.umeng.analytics.MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("OldBookPreviewActivity");
		com.umeng.analytics.MobclickAgent.onPause(mContext);
	}

}
