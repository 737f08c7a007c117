/*
 * Audio-call screen that inflates activity_call_audio and then calls init_View, whose body is
 * empty.
 */
package com.gardenor.ac;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.gardenor.dasheng.R;

import java.io.File;

/**
 * @ClassName: CallAudioActivity
 * @Description: 音频通话界面
 *  
 */
public class CallAudioActivity extends FragmentActivity {
	private static final String TAG = CallAudioActivity.class.getSimpleName();

	private File newFile;// 实例化PDF地址
	LinearLayout ll_pdf_fragment; // 装pdf的fragment
	LinearLayout ll_chat_fragment; // 装聊天的fragment

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_audio);
		// Called after setContentView, so any view lookups added here will find the inflated
		// views.
		init_View();
	}

	public void init_View() {

	}

}
