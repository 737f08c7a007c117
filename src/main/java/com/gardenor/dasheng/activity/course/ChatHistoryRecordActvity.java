/*
 * Reuses GuideACACtivity to show a class chat record: it sets the title to 18sp, hides the
 * inherited audio layout, and reads the PDF URL, audio URL list and teacher picture from the
 * intent. initAudioLayout inflates a record-play stub whose play button forwards those three
 * values to PDFShowActvity under the same extra keys.
 */
package com.gardenor.dasheng.activity.course;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.userevent.DataCollect;

import java.util.ArrayList;

/**
 * 聊天记录
 */
public class ChatHistoryRecordActvity extends GuideACACtivity {
	private String mPDFUrl;
	private ArrayList<String> mAudioUrls;
	private String teaPic;
	private ViewStub mVsAudio;
	private View mVAudio;
	@Override
	public void init() {
		super.init();
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	}
	@Override
	public void initData() {
		super.initData();
		checkAudio();
		// The null check covers the case where the base class built no audio layout.
		if (mLayoutAudio != null) {
			mLayoutAudio.setVisibility(View.INVISIBLE);
		}
		Intent intent = getIntent();
		if (intent != null) {
			mPDFUrl = intent.getStringExtra("downUrl");
			mAudioUrls = intent.getStringArrayListExtra("radio_list");
			teaPic = intent.getStringExtra("tea");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		DataCollect.onPvEvent(ChatHistoryRecordActvity.this, "PG_class_chat_recording");
	}

	@Override
	protected void initAudioLayout() {
		super.initAudioLayout();
		mVsAudio = (ViewStub) findViewById(R.id.record_play_layout);
		// A ViewStub can be inflated only once and is then removed from the hierarchy, so this
		// method must not run twice.
		mVAudio = mVsAudio.inflate();
		mVAudio.setVisibility(View.VISIBLE);
		mVAudio.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read at click time, so values set in initData are used even if
				// initAudioLayout ran first.
				Intent intent = new Intent(ChatHistoryRecordActvity.this, PDFShowActvity.class);
				intent.putExtra("downUrl", mPDFUrl);
				intent.putStringArrayListExtra("radio_list", mAudioUrls);
	            intent.putExtra("tea", teaPic);
				startActivity(intent);
			}
		});
	}
}
