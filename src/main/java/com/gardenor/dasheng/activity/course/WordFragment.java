/*
 * Shows one vocabulary card (word, phonetic text, meaning and an example sentence with its
 * translation) and offers two actions: playing the word's audio and adding the word to the user's
 * list. The word data come from the constructor or, after the system re-creates the fragment, from
 * the arguments bundle. onCreate inflates and fills the whole view once, and onCreateView hands
 * back that same view after detaching it from any old parent. AudioPlayTask prepares and starts
 * the shared mMediaPlayer off the main thread, and most lifecycle callbacks stop and release that
 * player, so audio does not outlive the visible page. AddWordTask stores the server's answer in
 * addResult, and its post-execute step updates isAdded and the add icon.
 */
package com.gardenor.dasheng.activity.course;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.afast.log.Logger;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.dao.PreviewApi;
import com.gardenor.dasheng.bean.KeyWordBean;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsBaseFragment;
import com.gardenor.dasheng.util.DialogUtil;

/**
 * The lint check is silenced because the word data come through the constructor. It also keeps
 * them in the arguments bundle, from which a fragment that the system re-creates reads them back.
 */
@SuppressLint("ValidFragment")
public class WordFragment extends AbsBaseFragment{

	private static final String TAG = "fragment1";
    /**
     * Used when the word has no URL prefix of its own; the mp3 file name is appended directly.
     */
    public static final String MP3_BASE_URL = "http://www.lingora.example/upload/course_pre_mp3/";

	private View rootView;
	private TextView wordView;// 单词
	private TextView phoneticView;// 音标
	private TextView explainView;// 中文解释
	private TextView exampleEnView;// 例句
	private TextView exampleCnView;// 例句中文
	private ImageView playButton;// 播放
	private ImageView addWordButton;// 添加
	private Context context = getActivity();
	/**
	 * Set from the word's tag at creation or by a successful add; while true, clicks on the add
	 * button do nothing.
	 */
	boolean isAdded = false;// 标记单词是否已经添加
	/**
	 * Written on the background thread and read in onAddWordResult; "1" means success, and an
	 * exception leaves it empty.
	 */
	String addResult = "";// 添加单词的结果
	
	private MediaPlayer player;

	private Button actionButton;
	
	/**
	 * One-based position, index + 1.
	 */
	private int displayIndex;//显示的序号
	private String mp3Url;//mp3的url
	private String fullMp3Url;

	private KeyWordBean wordBean;
	private int index;
    private int total;

	/**
	 * 系统重建页面时使用，数据取自 arguments
	 */
	public WordFragment() {
		super();
	}

	/**
	 * 构造参数
	 *
	 * @param wordBean
	 * @param index
	 */
	public WordFragment(KeyWordBean wordBean, int index, int total) {
		super();
		// The fields serve the current instance, and the same values go into the arguments under
		// the keys that onCreate reads back.
		this.wordBean = wordBean;
		this.index = index;
        this.total = total;
		Bundle args = new Bundle();
		args.putSerializable("wordBean", wordBean);
		args.putInt("index", index);
		args.putInt("total", total);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.v("lele", "fragment1-->onCreate()");
		// 系统重建的页面由无参构造创建，单词从 arguments 取回
		if (wordBean == null) {
			wordBean = (KeyWordBean) getArguments().getSerializable("wordBean");
			index = getArguments().getInt("index");
			total = getArguments().getInt("total");
		}
		if(mMediaPlayer != null)
		{
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = null;
		// The view is built here rather than in onCreateView, so it exists once per fragment. The
		// pager is passed only as the layout parent and the view is not attached to it.
		rootView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment1,(ViewGroup) getActivity().findViewById(R.id.viewPager_yuxi_danci),
				false);

		wordView = (TextView) rootView.findViewById(R.id.txtView_word);
		phoneticView = (TextView) rootView.findViewById(R.id.txtView_yinbiao);
		explainView = (TextView) rootView.findViewById(R.id.txtView_jieshi);
		exampleEnView = (TextView) rootView.findViewById(R.id.txtView_liju_eng);
		exampleCnView = (TextView) rootView.findViewById(R.id.txtView_liju_ch);
		playButton = (ImageView) rootView.findViewById(R.id.imgView_danci_play);
		addWordButton = (ImageView) rootView.findViewById(R.id.imgView_add_word);

		displayIndex = index +1;

		wordView.setText(wordBean.getE_content().trim());
		phoneticView.setText(wordBean.getPron());
		// The part of speech is joined to the Chinese meaning with no separator.
		explainView.setText(wordBean.getProperty() + wordBean.getC_content());
		exampleEnView.setText(wordBean.getE_sentence());
		exampleCnView.setText(wordBean.getC_sentence());

		String tag = wordBean.getTag();
		Logger.i(TAG, "是否已添加..." + tag);
		// Only the exact string "true" marks the word as already added.
		if ("true".equals(tag)) {
			isAdded = true;
			addWordButton.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.also_add_word));
		} else {
			isAdded = false;
			addWordButton.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.add_word));
		}

		// These values are captured when the page is created; later changes to AppConfig.userId do
		// not reach the listener.
		final String userId = AppConfig.userId;
		final String oldvId = wordBean.getId();
		final String courseId = wordBean.getCourse_id();
		addWordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAdded == false) {
					// 添加单词异步任务
					new AddWordTask().execute(userId, courseId ,oldvId);
				}
			}
		});

		// mp3
		mp3Url = wordBean.getMp3_url();//文件名的地址

		String urlPrefix = wordBean.mp3UrlPrefix;
		// An empty or null prefix falls back to MP3_BASE_URL; for example, an empty prefix and a
		// file name of a.mp3 give MP3_BASE_URL + "a.mp3".
		String basicUrl = !StringUtil.isNotEmpty(urlPrefix) ? MP3_BASE_URL : urlPrefix;
        fullMp3Url = basicUrl + mp3Url;

		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap prepares a new player in the background.
				new AudioPlayTask().execute(new String[] {});
			}

		});

	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.v("lele", "fragment1-->onCreateView()");
        if (mMediaPlayer != null)
        {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

		/*
		 * rootView 可能已经有 parent，需要先从 parent 中移除后才能再次返回
		 */
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            // This removes only rootView from its old parent.
            parent.removeView(rootView);
            Logger.v("lele", "fragment1-->移除已存在的View");
        }
        return rootView;
    }

	@Override
	public void onDestroy() {
		if(mMediaPlayer != null)
		{
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
		Logger.v("lele", "fragment1-->onDestroy()");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(WordFragment.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onPause(getActivity());
		// Leaving the page stops any sound that is playing and frees the player.
		if(mMediaPlayer != null)
		{
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		Logger.v("lele", "fragment1-->onPause()");
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(WordFragment.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onResume(getActivity());
		if(mMediaPlayer != null)
		{
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		Logger.v("lele", "fragment1-->onResume()");
	}

	@Override
	public void onStart() {
		super.onStart();

		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		Logger.v("lele", "fragment1-->onStart()");

	}

	@Override
	public void onStop() {
		super.onStop();

		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		Logger.v("lele", "fragment1-->onStop()");

	}

	/**
	 * 播放音频的异步任务
	 *
	 */
	class AudioPlayTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			Toast.makeText(getActivity(), "音频加载中请稍候...", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		protected String doInBackground(String... params) {
			Logger.i(TAG, "走MyTask这里了吗");
            Logger.i("mp3_url 音频文件的地址为：" + fullMp3Url);
			try {
				// prepare() blocks while the audio source is fetched, which is why this runs on
				// the worker thread. The completion listener clears the field only if it still
				// holds the same player, so a newer player is not dropped. An exception's text is
				// returned as the failure result, and null means playback started.
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(fullMp3Url);
				mMediaPlayer.prepare();
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						if (mMediaPlayer == mp) {
							mMediaPlayer = null;
						}
					}
				});
				mMediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
				return e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			onPlayComplete(result);
		}

		protected void onPlayComplete(String result) {
			// A non-null result is an error message from doInBackground; null only means playback
			// began, not that it ended.
			if (result != null) {
				Toast.makeText(getActivity(), "音频播放失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Logger.i(TAG, "播放完成..");
		}
	}

	/**
	 * 添加单词的异步任务
	 * 
	 * 
	 */
	class AddWordTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoading(mActivity);
		}

		@Override
		protected String doInBackground(String... params) {
			// The parameters arrive in the order the click listener passes them: user id, course
			// id, word id.
			String userId = params[0];
			String courseId = params[1];
			String vId = params[2];
			try {
				addResult = PreviewApi
						.addNewWord(userId, courseId, vId,mActivity);
			} catch (Exception e) {
				addResult = "";
				Logger.e(TAG, "添加单词错误的原因..." + e.toString());
			}
			// The outcome travels through addResult rather than through this return value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			onAddWordResult(result);
		}

		protected void onAddWordResult(String result) {
			DialogUtil.dismissLoading();
			Logger.i(TAG, "添加单词的code..." + addResult);

			// Only "1" counts as success. Any other value resets isAdded to false, so the word can
			// be added again.
			if ("1".equals(addResult)) {
				isAdded = true;
				Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
				addWordButton.setBackgroundDrawable(getActivity().getResources()
						.getDrawable(R.drawable.also_add_word));
			} else {
				isAdded = false;
				Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
