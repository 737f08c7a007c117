/*
 * A hold-to-talk TextView. Pressing it requests audio focus, creates a timestamped .aac file and
 * starts an AacRecorder, sliding up past a threshold switches a dialog to a cancel view, and
 * releasing stops the recorder. Events arrive in handleMsg through a WeakHandler. MSG_START begins
 * a 200 ms volume-icon refresh and a 50 s timer that leads into a 10 s countdown and a forced stop
 * at 60 s. MSG_ERROR ends the session: it measures the session's length and then either deletes
 * the file or hands it to RecordEventListener. Touch handling and these messages share
 * recordState, recording, countdownStarted and pressTime.
 */
package com.gardenor.dasheng.social.AudioRecord;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.fragment.course.AudioRecorder;
import com.gardenor.dasheng.util.AudioPlayer;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DeviceInfo2;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakHandler;

import java.io.File;

/**
 * @info 语音按钮，按住:录音，滑动至上方:取消发送
 * 
 */
public class RecordButton extends TextView implements AudioManager.OnAudioFocusChangeListener, WeakHandler.MessageListener {
    /**
     * A session shorter than this, measured from MSG_START to MSG_ERROR, is discarded as too
     * short.
     */
    private static final int MIN_RECORD_MS = 1000; // 录音最短时间

    public static final int MAX_RECORD_MS = 60000; // ms

    /**
     * Delay from MSG_START to the first countdown tick. Together with MAX_RECORD_MS it leaves a 10
     * s countdown.
     */
    private static final int COUNTDOWN_START_MS = 50000; // ms

    private static final int COUNTDOWN_STEP_MS = 1000; // ms

    private static final int MSG_COUNTDOWN = 0x3039;

    /**
     * Path relative to the external storage root, which createRecordFile puts in front of it.
     */
    private static final String AUDIO_DIR = File.separator + "LearnApp" + File.separator + "GroupChat"
            + File.separator + "audio" + File.separator + "send";

    private Context context;

    private AudioManager audioManager;

    private float touchStartY; // 按下触屏时的Y坐标

    /**
     * Both thresholds are in pixels and are computed lazily from 100 dp and 150 dp on the first
     * move event. A value of 0 means not yet computed.
     */
    private int slideUpThreshold;

    private int cancelThreshold;

    // 对话框内的图片和计时器
    private ImageView cancelImage, microphoneImage, volumeImage;

    private TextView countdownText;

    private Drawable volumeDrawable;

    private TextView recordHintText;

    /**
     * Jumps to 50000 on the first countdown tick and grows by 1000 with each later tick.
     * showRecordDialog also reads it to redraw the remaining seconds.
     */
    private int recordedMs; // 倒计时中累计的录制时长

    private long pressTime;  // 录音开始时间，结束时变为录音时长
    
    private File recordFile;
    
    private Dialog recordDialog;
    
    private boolean countdownStarted = false;

    /**
     * volatile because onRecordData writes it while updateVolumeLevel, run from handler messages,
     * reads it.
     */
    private volatile double volume = 0; // 当前音量

    private final AacRecorder recorder = new AacRecorder();

    /**
     * Only onRecordData does anything: AacRecorder calls it with each full 2048-byte chunk, and
     * the sound level of that chunk becomes the value the volume icon shows.
     */
    private final AudioRecorder.RecordListener volumeListener = new AudioRecorder.RecordListener() {

        @Override
        public void onRecordStart(Object object) {
        }

        @Override
        public void onRecordData(Object object, byte[] data, int size) {
            volume = DeviceInfo2.getSoundLevel(data, size);
        }

        @Override
        public void onRecordStop(Object object, File outputFile) {
        }
    };

    /**
     * Recorder events and this view's own delayed messages, MSG_COUNTDOWN and 1005, all reach
     * handleMsg through this one handler.
     */
    private final Handler handler = new WeakHandler(this);
    
    /** -1: 初始状态，0: 正常，1: 已取消 */
    private int recordState = -1;

    /** 是否正在录音 */
    private boolean recording = false;

    public RecordButton(Context context) {
        super(context);
        init(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.context = context;
        this.setText("按住 说话");
        // The handler that runs handleMsg is given to the recorder together with the volume
        // listener.
        recorder.setListener(volumeListener, handler);
    }

    /**
     * @Description 取消录音
     */
    public void cancelRecord() {
        // Setting recordState to 1 sends the end of the session in handleMsg down the
        // delete-and-cancel branch.
        recorder.stopRecording();
        recordState = 1;
    }

    /**
     * 显示剩余录音时间的倒计时，每1s更新一次
     */
    private void updateCountdown(int remainingMs) {
      // In the cancel view the countdown stays hidden while ticks keep counting. When the dialog
      // returns to the normal view it rebuilds the number from recordedMs.
      if(recordState == 1)  return ;
        
        microphoneImage.setVisibility(View.INVISIBLE);
        volumeImage.setVisibility(View.INVISIBLE);
        countdownText.setVisibility(View.VISIBLE);

        if (countdownText != null) {
            countdownText.setText(String.valueOf(remainingMs / 1000));
        }
    }

    /**
     * @param type 0 : 正常  1取消了
     */
    private void showRecordDialog(int type) {
        // The dialog and its views are built on the first call and reused after that. The volume
        // level starts at the full 10000 until the first refresh.
        if (recordDialog == null) {
            recordDialog = new Dialog(context, R.style.Dialogstyle);
            recordDialog.setContentView(R.layout.dialog_record);

            cancelImage = (ImageView) recordDialog.findViewById(R.id.cancel_send);
            microphoneImage = (ImageView) recordDialog.findViewById(R.id.microphone);
            volumeImage = (ImageView) recordDialog.findViewById(R.id.voice_volume);
            volumeDrawable = volumeImage.getBackground();
            volumeDrawable.setLevel(10000);

            countdownText = (TextView) recordDialog.findViewById(R.id.countdown_txt);
            recordHintText = (TextView) recordDialog.findViewById(R.id.record_dialog_txt);
        }
       if(type != 1){
           cancelImage.setVisibility(View.INVISIBLE);
           recordHintText.setText("手指上滑,取消发送");
           // If the countdown is already running, returning from the cancel view shows the seconds
           // left instead of the microphone. For example, recordedMs 53000 shows 7.
           if(!countdownStarted){
               microphoneImage.setVisibility(View.VISIBLE);
               volumeImage.setVisibility(View.VISIBLE);
               countdownText.setVisibility(View.INVISIBLE);
           }else{
               microphoneImage.setVisibility(View.INVISIBLE);
               volumeImage.setVisibility(View.INVISIBLE);
               countdownText.setText(String.valueOf((MAX_RECORD_MS - recordedMs) / 1000));
               countdownText.setVisibility(View.VISIBLE);
           }
           this.setText("松开 结束");
       }else{
           cancelImage.setVisibility(View.VISIBLE);
           microphoneImage.setVisibility(View.INVISIBLE);
           countdownText.setVisibility(View.INVISIBLE);
           volumeImage.setVisibility(View.INVISIBLE);
           recordHintText.setText("松开手指,取消发送");
           this.setText("松开 结束");
       }
        recordDialog.show();
    }

    /**
     * 按当前音量设置音量图片的等级
     */
    private void updateVolumeLevel() {
        // Maps the volume in bands of 10 to drawable levels 3000 to 10000. For example, 30 or less
        // gives 3000, 45 gives 5000, and anything above 90 gives 10000.
        if (volume <= 30) {
            volumeDrawable.setLevel(3000);
        } else if (volume > 30 && volume <= 40) {
            volumeDrawable.setLevel(4000);
        } else if (volume > 40 && volume <= 50) {
            volumeDrawable.setLevel(5000);
        } else if (volume > 50 && volume <= 60) {
            volumeDrawable.setLevel(6000);
        } else if (volume > 60 && volume <= 70) {
            volumeDrawable.setLevel(7000);
        } else if (volume > 70 && volume <= 80) {
            volumeDrawable.setLevel(8000);
        } else if (volume > 80 && volume <= 90) {
            volumeDrawable.setLevel(9000);
        } else {
            volumeDrawable.setLevel(10000);
        }
    }

    /**
     * 检查外置存储是否就绪，如果就绪，则创建一个文件
     */
    private File createRecordFile() {
        // Returns null when external storage is not mounted, and onTouchEvent then undoes the
        // press.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }

        String dirString = Environment.getExternalStorageDirectory().getAbsolutePath() + AUDIO_DIR;

        File dir = new File(dirString);

        dir.mkdirs();

        // Millisecond timestamps keep successive recordings apart. The File object only names the
        // path, and nothing is written here.
        File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".aac");
        return file;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 申请音频焦点
            int ret = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            // Returning false when focus is refused means this view gets no further events from
            // the gesture, so no recording starts.
            if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return false;
            }

            setBackgroundResource(R.drawable.chat_send_btn_pressed);

            AudioPlayer.getInstance().releasePathPlayer();
            downTime = System.currentTimeMillis();
            // A press while the recorder is still running only changes the background and keeps
            // the running session's state, file and dialog.
            if (!recorder.isRecording()) {
                Log.i("AppDebug", "ACTION_DOWN>>>>>>>>>>>>>>> ");
                recordState = -1;
                recordFile = null;
                showRecordDialog(0);
                // The Y of the press is the reference point for the slide distances measured in
                // ACTION_MOVE.
                touchStartY = event.getY();

                File file = createRecordFile();
                if (file == null) {
                    recordDialog.dismiss();
                    setBackgroundResource(R.drawable.chat_send_btn);
                    setText("按住 说话");
                    audioManager.abandonAudioFocus(this);
                    return false;
                }
                recordFile = file;
                recordedMs = 0;
                volume = 0;
                recorder.startRecording(null, file);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Move events are consumed but ignored until MSG_START sets recording.
            if (!recording) {
                return true;
            }

            float y = event.getY();
            if (slideUpThreshold == 0) {
                slideUpThreshold = DensityUtil.dpToPx(100);
            }
            if (cancelThreshold == 0) {
                cancelThreshold = DensityUtil.dpToPx(150);
            }
            // 上滑超过取消距离则进入取消状态，滑回则恢复正常状态
            if (touchStartY - y > cancelThreshold) {
                if (recordState != 1) {
                    showRecordDialog(1);
                    recordState = 1;
                }
            }

            // Between 100 dp and 150 dp neither branch runs, so the state keeps its last value.
            // After passing 150 dp, moving back to 120 dp stays cancelled, and only going below
            // 100 dp switches back. The first move within 100 dp turns the initial -1 into 0.
            if (touchStartY - y < slideUpThreshold) {
                if (recordState != 0) {
                    showRecordDialog(0);
                    recordState = 0;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            setBackgroundResource(R.drawable.chat_send_btn);
            // Release only stops the recorder and gives back focus. Whether the file is kept or
            // discarded is decided in handleMsg's MSG_ERROR branch.
            recorder.stopRecording();
            audioManager.abandonAudioFocus(this);
            if (recording) {
                recorder.stopRecording();
            }
            break;
        default:
            break;
    }
    return true;
    }

    /** 录音事件监听 */
    public interface RecordEventListener {
        /**
         * @param recodFile 需要发送的文件
         * @param recordTime 要发送的文件的时长
         */
        void onRecordFinish(File recodFile, int recordTime);

        /**
         * onRecordCancel covers sessions shorter than one second and sessions that end in the
         * cancel state, and the file is deleted before it is called. onRecordFinish gets the
         * length in whole seconds, which is at least 1.
         */
        void onRecordCancel();
    }

    private RecordEventListener eventListener;
    public void setEventListener(RecordEventListener eventListener) {
        this.eventListener = eventListener;
    }
    
    long downTime = 0;

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
        case AudioRecorder.MSG_ERROR: // 录音结束
            if(recordDialog.isShowing()){
                recordDialog.dismiss();
            }
            //语音发送的按钮背景都恢复了原来的样子
          setBackgroundResource(R.drawable.chat_send_btn);
            countdownStarted = false;
            recording = false;
            volume = 0;
            this.setText("按住 说话");
            // Removing both delayed messages stops the volume refresh and the countdown for the
            // session that has ended.
            handler.removeMessages(1005);
            handler.removeMessages(MSG_COUNTDOWN);
            
            // Here pressTime changes from the start time into the duration. For example, a session
            // started 5800 ms ago passes the length check and onRecordFinish gets 5, because of
            // integer division.
            pressTime = (System.currentTimeMillis() - pressTime);
            // The too-short check comes before the cancel state, and both branches delete the file
            // and report a cancel.
            if((int)pressTime < MIN_RECORD_MS){
                UiUtil.showToast2(context.getApplicationContext(), "说话时间太短，无法发送");
                recorder.deleteOutputFile();
                recordFile = null;
                if (eventListener != null) {
                    eventListener.onRecordCancel();
                }
            }else if(recordState == 1){
                recorder.deleteOutputFile();
                recordFile = null;
                if (eventListener != null) {
                    eventListener.onRecordCancel();
                }
            }else{
                if (eventListener != null) {
                    eventListener.onRecordFinish(recordFile, (int)(pressTime/1000));
                }
            }

            // Going back to -1 lets the next session start in neither the cancelled nor the normal
            // state.
            recordState = -1;
            break;
        case AudioRecorder.MSG_START: // 录音开始
            recording = true;
            countdownStarted = false;
            updateVolumeLevel();
            // 设置了一个50秒的时间，到了这个时间就进入倒计时
            handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, COUNTDOWN_START_MS);
            
            pressTime = System.currentTimeMillis();
            // Starts the volume refresh loop, which case 1005 reschedules every 200 ms.
            handler.sendEmptyMessageDelayed(1005, 200);
            break;
        case MSG_COUNTDOWN: // 进入倒计时处理状态
            // During the countdown the volume icon is hidden, so the refresh loop is stopped.
            handler.removeMessages(1005);
            countdownStarted = true;

            // 累加倒计时中的录音时间
            if (recordedMs < COUNTDOWN_START_MS) {
                recordedMs = COUNTDOWN_START_MS;
            } else {
                recordedMs += COUNTDOWN_STEP_MS;
            }

            // Trace: the first tick at 50 s sets recordedMs to 50000 and shows 10. Each later tick
            // adds 1000 and shows 9, 8, down to 1. The tick that reaches 60000 stops the recorder
            // instead of scheduling another tick.
            if (recordedMs >= MAX_RECORD_MS) { // 达到60s即中断录音
                recorder.stopRecording();
                countdownStarted = false;
            } else {
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, COUNTDOWN_STEP_MS);
                updateCountdown(MAX_RECORD_MS - recordedMs);
            }
            
            break;
        case 1005:
            updateVolumeLevel();
            handler.sendEmptyMessageDelayed(1005, 200);
            break;
        default:
            break;
        }

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
        // Only permanent loss does anything, and all it does is drop the focus request. Recording
        // is not stopped, and transient losses and gains are ignored.
        case AudioManager.AUDIOFOCUS_LOSS:
            audioManager.abandonAudioFocus(this);
            break;

        case AudioManager.AUDIOFOCUS_GAIN:
            break;

        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            break;

        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            break;
        }
    }
}
