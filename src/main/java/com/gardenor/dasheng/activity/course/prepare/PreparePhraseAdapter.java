/*
 * Backs a list of phrase rows: each row shows a phrase's Chinese and English meaning and example
 * sentence, an add button that sends the phrase to the user's word book, and a play button that
 * streams the phrase's mp3. The added state of each position is cached in itemTags, filled from
 * the bean on first bind, so rows rebuilt while scrolling keep a click. One MediaPlayer field is
 * shared by every row. Each play click releases the current player and creates a new one, which
 * PlayAudioTask captures and prepares on a worker thread. AddWordTask calls PreviewApi on a worker
 * thread and reports the outcome with a toast.
 */
package com.gardenor.dasheng.activity.course.prepare;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.afast.log.Logger;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.bean.DuanYuBean;
import com.gardenor.dasheng.dao.PreviewApi;
import com.gardenor.dasheng.util.UiUtil;

import java.util.List;

/**
 * 短语列表页面的adapter
 */
public class PreparePhraseAdapter extends BaseAdapter {

    private static final String TAG = "PreparePhraseAdapter";

    private Context context;
    private List<DuanYuBean> beans;
    private String addResult = "";

    /**
     * Replaced with a new, unstarted Thread on every getView call, so PlayAudioTask refers to
     * whichever instance was created last.
     */
    private Thread loadThread; // 加载音频的子线程
    String unusedText = "";
    /**
     * Maps each position to the string "true" or "false". It is filled from the bean on the first
     * bind and set on click, so a rebuilt row keeps a click made before the server answers.
     */
    SparseArray<String> itemTags = new SparseArray<String>();

    /**
     * Shared by every row. The constructor takes the caller's player, each play click replaces it,
     * and stopPlayer releases it.
     */
    private MediaPlayer mediaPlayer = null; // 这里用全局的
    public static final String MP3_URL_PREFIX = "http://www.course-audio.example/upload/course_pre_mp3/";

    public PreparePhraseAdapter(Context context, List<DuanYuBean> beans, MediaPlayer mediaPlayer) {
        this.context = context;
        this.beans = beans;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public int getCount() {

        return beans.size();

    }

    @Override
    public Object getItem(int position) {

        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Logger.i(TAG, "convertView............." + position);
        final DuanYuBean bean = beans.get(position);
        loadThread = new Thread(); // 实例化加载音频的线程

        // A new row is inflated on every call and convertView is not reused, so all row state
        // comes from the bean and itemTags.
        View view = View.inflate(context, R.layout.yuxi_duanyu_item, null);

        TextView txtView_c_content = (TextView) view.findViewById(R.id.txtView_c_content); // 中文意思内容
        TextView txtView_e_content = (TextView) view.findViewById(R.id.txtView_e_content); // 英文意思内容
        TextView txtView_c_sentence = (TextView) view.findViewById(R.id.txtView_c_sentence);
        TextView txtView_e_sentence = (TextView) view.findViewById(R.id.txtView_e_sentence);
        ImageView imgView_duanyu_play = (ImageView) view.findViewById(R.id.imgView_duanyu_play); // 播放
        final ImageView imgView_duanyu_add = (ImageView) view.findViewById(R.id.imgView_duanyu_add); // 添加
        txtView_c_content.setText(bean.getC_content());
        txtView_e_content.setText(bean.getE_content());
        txtView_c_sentence.setText(bean.getC_sentence());
        txtView_e_sentence.setText(bean.getE_sentence());

        // 判断是否已添加
        final Boolean[] addedFlag = new Boolean[1];
        // The one-element array lets the anonymous click listener change the flag. Only the exact
        // string "false" means not added; any other value, including a null tag, shows the added
        // icon. A null tag is stored as null, so the next bind of that position reads the bean
        // again.
        if (itemTags.get(position) != null) {
            // 已经有设置过位置了，也就是已经被设置了一次默认值了
            if ("false".equals(itemTags.get(position))) {
                addedFlag[0] = false;
                imgView_duanyu_add.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.add_word));
            } else {
                addedFlag[0] = true;
                imgView_duanyu_add.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.also_add_word));
            }
        } else {
            // 第一次进来
            String tag = bean.getTag();
            Logger.i(TAG, "是否已添加..." + tag);
            itemTags.put(position, tag);
            if ("false".equals(itemTags.get(position))) {
                addedFlag[0] = false;
                imgView_duanyu_add.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.add_word));
            } else {
                addedFlag[0] = true;
                imgView_duanyu_add.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.also_add_word));
            }
        }

        // -------- 生词本---------------
        // 添加生词
        final String userId = AppState.userId;
        final String itemId = bean.getId();
        final String courseId = bean.getCourse_id();
        imgView_duanyu_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once a phrase is added, a click only shows a toast. Otherwise the flag, icon and
                // cache switch to added before the request runs, and they stay that way whatever
                // the server replies.
                if (addedFlag[0]) {
                    UiUtil.showToast2(context, "该短语已添加...");
                } else {
                    addedFlag[0] = true;
                    imgView_duanyu_add.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.also_add_word));
                    itemTags.put(position, "true");
                    // Argument order is user id, course id, item id, matching addWord.
                    new AddWordTask().execute(userId, courseId, itemId);
                }

            }
        });

        // 播放音频部分
        String name = bean.getMp3_url(); // 例如audio19.mp3
        String prefix = bean.mp3UrlPrefix; // 加载的mp3地址的前缀
        // A null or empty prefix on the bean falls back to MP3_URL_PREFIX. For example, the name
        // "audio19.mp3" then gives that constant followed by "audio19.mp3".
        if (!StringUtil.isNotEmpty(prefix)) {
            prefix = MP3_URL_PREFIX;
        }
        final String fullUrl = prefix + name;
        // 音频播放
        imgView_duanyu_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 先停掉正在播放的
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();// 新建MediaPlayer类对象
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    new PlayAudioTask().execute(fullUrl);
                }
            }
        });

        return view;
    }

    /**
     * 停止播放
     */
    public void stopPlayer() {
        // Does nothing when no player is held; the two AppState flags are reset only when a player
        // was actually released.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            AppState.currentLessonIndex = -1;
            AppState.isRecording = false;
        }
    }

    /**
     * 加载并播放音频的任务
     */
    class PlayAudioTask extends AsyncTask<String, Object, Object> {

        // The player made for this click: a later click releases it and puts a new one in
        // mediaPlayer, which this task must not take up.
        private final MediaPlayer player = mediaPlayer;

        @Override
        protected Object doInBackground(String... params) {

            // Runs on a worker thread so the blocking prepare does not stall the UI; the value
            // returned is always null.
            return playAudio(params);
        }

        protected void onPostExecute(Object result) {

            // result is always null here, so the cast succeeds and only a log line is written.
            onPlayFinished((String) result);
        }

        protected void onPreExecute() {

            // Runs on the UI thread before loading starts.
            UiUtil.showToast2(context, "音频加载中请稍候...");
        }

        protected String playAudio(String... params) {
            Logger.i(TAG, "走MyTask这里了吗");
            Logger.i(TAG, "播放的mp3地址...." + params[0]);
            try {
                // setDataSource and prepare fetch the stream synchronously. Any exception from
                // these steps or later is printed and swallowed, and nothing reports the failure
                // to the user.
                player.setDataSource(params[0]);// 指定音频文件的路径
                player.prepare();// 让MediaPlayer进入到准备状态

                player.start();
                loadThread.wait(player.getDuration());
                mediaPlayer = null;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPlayFinished(String result) {
            Logger.i(TAG, "播放完成..");
        }

    }

    class AddWordTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            // The server reply is written to the shared addResult field; the value returned here
            // is always null.
            return addWord(params);

        }

        protected void onPostExecute(String result) {

            // result is always null, so the outcome is read from addResult instead.
            showAddResult(result);
        }

        protected String addWord(String... params) {

            // The first argument is the user id passed from getView.
            String userId = params[0];
            String courseId = params[1];
            String itemId = params[2];// 生词id
            Logger.i(TAG, "用户id..." + userId + "课程id..." + courseId + "单词id..." + itemId);

            try {
                // An exception leaves addResult empty, which showAddResult reports as a failure.
                addResult = PreviewApi.addNewWord(userId, courseId, itemId, context);
            } catch (Exception e) {
                addResult = "";
                Logger.e(TAG, "添加单词错误的原因..." + e.toString());
            }

            return null;
        }

        protected void showAddResult(String result) {
            // Only the reply "1" counts as success. Any other value, including the empty string
            // set on an exception, shows the failure toast.
            if ("1".equals(addResult)) {
                UiUtil.showToast2(context, "添加成功");
            } else {
                UiUtil.showToast2(context, "添加失败");
            }

        }

    }

}
