/*
 * A press-and-hold button that records audio to an .aac file on external storage while a dialog
 * shows volume, a countdown or a slide-to-cancel hint. Touch events drive it: down takes audio
 * focus, creates the file and starts the recorder; move compares upward travel against two
 * thresholds to toggle the cancel state; up or cancel stops the recorder. The handler given to the
 * recorder receives what-codes handled in handleMsg: 1001 marks recording start and schedules
 * volume polling and the countdown, and 1002 tears down the UI and either discards the recording
 * or reports the file to the listener. The field amplitude links the record callback to the volume
 * polling.
 */
package com.gardenor.Social.AudioRecord;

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
import com.gardenor.dasheng.fragment.course.AudioRecordHelper;
import com.gardenor.dasheng.util.AppVersionUtil;
import com.gardenor.dasheng.util.AudioPlayer;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.MainHandler;
import com.gardenor.dasheng.util.ToastUtil;

import java.io.File;

/**
 * <pre>
 * desc   : 录音按钮
 * </pre>
 */
public class RecordButton extends TextView implements AudioManager.OnAudioFocusChangeListener, MainHandler.HandlerCallback {

    /**
     * Countdown starts 50 s into a recording and ticks once a second toward the 60 s limit, so the
     * dialog shows 10 down to 1.
     */
    private static final int SECOND_MS = 1000;
    private static final int COUNTDOWN_START_MS = 50 * SECOND_MS;
    private static final int TICK_MS = SECOND_MS;
    public static final int MAX_DURATION = 60 * SECOND_MS;

    /**
     * What-code on the same handler as 1001, 1002 and 1005, so it must stay distinct from them.
     */
    private static final int COUNTDOWN_MSG = 12345;
    /**
     * Path below the external storage root; createRecordFile prefixes it.
     */
    private static final String RECORD_DIR_PATH = File.separator + "ExampleApp" + File.separator + "GroupChat"
            + File.separator + "audio" + File.separator + "send";

    /**
     * Dialog views stay null until the first showDialog call, so updateCountdown and updateVolume
     * rely on that call having happened.
     */
    private ImageView microphoneIcon;
    private ImageView volumeIcon;
    private ImageView cancelIcon;
    private TextView countdownText;
    private AudioManager audioManager;
    private Dialog dialog;
    private TextView tipText;
    private Context context;
    /**
     * Chooses between the countdown text and the microphone and volume icons when the dialog
     * returns to its normal state.
     */
    private boolean inCountdown = false;
    private Drawable volumeDrawable;
    /**
     * Pixel thresholds; 0 means not yet computed, and the first move event fills them in.
     */
    private int cancelDistance;
    private int warnDistance;

    /** 录音器 */
    private final AudioRecorder recorder = new AudioRecorder();
    /**
     * volatile so that a value written in onRecordData is seen by the handler's reads in
     * updateVolume.
     */
    private volatile double amplitude = 0;
    private final AudioRecordHelper.RecordCallback recordCallback = new AudioRecordHelper.RecordCallback() {
        @Override
        public void onRecordData(Object record, byte[] pcm, int length) {
            // updateVolume buckets this value into bands of 10 between 30 and 90.
            amplitude = AppVersionUtil.calculateVolume(pcm, length);
        }

        @Override
        public void onRecordFinished(Object record, File file) {

        }

        @Override
        public void onRecordStart(Object record) {

        }
    };

    /** 消息处理者 */
    private final Handler handler = new MainHandler(this);

    /** 手指上滑取消状态 */
    private int slideState = -1;

    /** 录音完成后的回调通知 */
    private RecordListener listener;

    /** 录音文件 */
    private File recordFile;

    /** 已录音的时长 */
    private int elapsedMs;

    /**
     * Y of ACTION_DOWN. Screen Y shrinks upward, so touchStartY minus the current Y is positive
     * while sliding up.
     */
    private float touchStartY;

    /**
     * Set by message 1001 and cleared by 1002; move events are ignored until recording has
     * started.
     */
    private boolean recording = false;

    /** 录音开始时间，录音结束后为录音时长 */
    private long duration;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RecordButton(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor ends here: it sets the idle label and registers the record callback
     * together with the handler.
     */
    private void init(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.context = context;
        setText("按住 说话");
        recorder.setCallback(recordCallback, handler);
    }

    /**
     * Setting slideState to 1 makes a later 1002 take the cancel branch, which calls onCancel
     * rather than onRecordFinished.
     */
    public void cancel() {
        recorder.cancel();
        slideState = 1;
    }

    /**
     * 录音倒计时更新
     * 
     * @param remainingMs 录音剩余时间, 毫秒
     */
    private void updateCountdown(int remainingMs) {
        // Skipped while the cancel view is shown, so the countdown does not replace the cancel
        // icon.
        if (slideState != 1) {
            microphoneIcon.setVisibility(View.INVISIBLE);
            volumeIcon.setVisibility(View.INVISIBLE);
            countdownText.setVisibility(View.VISIBLE);
            if (countdownText != null) {
                // Integer division truncates, e.g. 9500 ms remaining shows 9.
                countdownText.setText(String.valueOf(remainingMs / SECOND_MS));
            }
        }
    }

    /**
     * An argument of 1 shows the slide-to-cancel view, and any other value shows the normal view.
     * Views are looked up once, and the dialog is reused on later presses.
     */
    private void showDialog(int i) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Dialogstyle);
            dialog.setContentView(R.layout.dialog_record);
            cancelIcon = (ImageView) dialog.findViewById(R.id.cancel_send);
            microphoneIcon = (ImageView) dialog.findViewById(R.id.microphone);
            volumeIcon = (ImageView) dialog.findViewById(R.id.voice_volume);

            volumeDrawable = volumeIcon.getBackground();
            // Level 10000 is the drawable's full level; updateVolume lowers it from here.
            volumeDrawable.setLevel(10000);
            countdownText = (TextView) dialog.findViewById(R.id.countdown_txt);
            tipText = (TextView) dialog.findViewById(R.id.record_dialog_txt);
        }
        switch (i) {
            case 1:
                cancelIcon.setVisibility(View.VISIBLE);
                microphoneIcon.setVisibility(View.INVISIBLE);
                countdownText.setVisibility(View.INVISIBLE);
                volumeIcon.setVisibility(View.INVISIBLE);
                tipText.setText("松开手指," + "取消发送");
                setText("松开 结束");
                break;
            default:
                cancelIcon.setVisibility(View.INVISIBLE);
                tipText.setText("手指上滑," + "取消发送");
                if (!inCountdown) {
                    microphoneIcon.setVisibility(View.VISIBLE);
                    volumeIcon.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.INVISIBLE);
                } else {
                    microphoneIcon.setVisibility(View.INVISIBLE);
                    volumeIcon.setVisibility(View.INVISIBLE);
                    // Returning from the cancel view mid-countdown recomputes the remaining
                    // seconds, e.g. elapsedMs 53000 gives 7.
                    countdownText.setText(String.valueOf((MAX_DURATION - elapsedMs) / SECOND_MS));
                    countdownText.setVisibility(View.VISIBLE);
                }
                setText("松开 结束");
                break;

        }
        dialog.show();

    }

    /**
     * Maps amplitude to a drawable level: at most 30 gives 3000, 45 gives 5000, 85 gives 9000, and
     * anything above 90 gives 10000.
     */
    private void updateVolume() {

        if (amplitude <= 30) {
            volumeDrawable.setLevel(3000);
        } else if (amplitude > 30 && amplitude <= 40) {
            volumeDrawable.setLevel(4000);
        } else if (amplitude > 40 && amplitude <= 50) {
            volumeDrawable.setLevel(5000);
        } else if (amplitude > 50 && amplitude <= 60) {
            volumeDrawable.setLevel(6000);
        } else if (amplitude > 60 && amplitude <= 70) {
            volumeDrawable.setLevel(7000);
        } else if (amplitude > 70 && amplitude <= 80) {
            volumeDrawable.setLevel(8000);
        } else if (amplitude > 80 && amplitude <= 90) {
            volumeDrawable.setLevel(9000);
        } else {
            volumeDrawable.setLevel(10000);
        }

    }

    /**
     * 创建录音文件
     */
    private File createRecordFile() {
        // 检测是否有SD卡
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Returns null when external storage is not mounted; onTouchEvent then undoes its
            // setup.
            return null;
        }
        // 创建录音文件
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + RECORD_DIR_PATH;
        File dir = new File(dirPath);
        dir.mkdirs();
        // The millisecond timestamp gives each press its own file name.
        return new File(dir, System.currentTimeMillis() + ".aac");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取音频焦点
                if (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    // Returning false when focus is refused means the view does not receive the
                    // rest of the gesture.
                    return false;
                }
                // 设置button状态
                setBackgroundResource(R.drawable.chat_send_btn_pressed);
                // 停止播放音频
                AudioPlayer.getInstance().stop();
                // Press time in milliseconds; recording length is measured separately in duration.
                downTime = System.currentTimeMillis();
                // down的时候状态（没开始录音的时候）
                if (!recorder.isRecording())// 判断录音没开始
                {
                    // A down event while the recorder is still running skips all of this setup.
                    Log.i("RecordButton", "ACTION_DOWN>>>>>>>>>>>>>>> ");
                    // 清空上次的数据
                    slideState = -1;
                    recordFile = null;
                    showDialog(0);
                    touchStartY = event.getY();
                    // Kept in a local variable until it is known to be non-null; only then is the
                    // field assigned.
                    File recordFile = createRecordFile();
                    if (recordFile == null) {
                        // Undo the pressed look, the dialog and the focus request, since no
                        // recording will start.
                        dialog.dismiss();
                        setBackgroundResource(R.drawable.chat_send_btn);
                        setText("按住 说话");
                        audioManager.abandonAudioFocus(this);
                        return false;
                    }

                    this.recordFile = recordFile;
                    // Reset before starting so the countdown and the volume display begin from
                    // zero.
                    elapsedMs = 0;
                    amplitude = 0;
                    recorder.start(null, recordFile);
                }
                break;
            // Both endings only stop the recorder here; whether the audio is kept is decided later
            // when 1002 arrives.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松开手指
                setBackgroundResource(R.drawable.chat_send_btn);
                // 停止recorder
                recorder.stop();
                audioManager.abandonAudioFocus(this);
                if (recording) {
                    recorder.stop();
                }
                break;
            // Moves before message 1001 do nothing, so the cancel view cannot appear before
            // recording starts.
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    float moveY = event.getY();
                    if (cancelDistance == 0) {
                        cancelDistance = DisplayUtil.dip2px(100f);
                    }
                    if (warnDistance == 0) {
                        warnDistance = DisplayUtil.dip2px(150f);
                    }
                    // 上滑取消
                    if ((touchStartY - moveY) > warnDistance && slideState != 1) {
                        showDialog(1);
                        slideState = 1;
                    }

                    if ((touchStartY - moveY) < cancelDistance && slideState != 0) {
                        showDialog(0);
                        slideState = 0;
                    }
                }

                break;
            default:
                break;
        }
        // Returning true consumes the event, so later move and up events keep arriving here.
        return true;
    }

    long downTime = 0;

    /**
     * 录音事件监听者
     */
    public static interface RecordListener {

        /** 录音取消 */
        public void onCancel();

        /** 录音完成 */
        public void onRecordFinished(File recordFile, int durationSec);
    }

    /**
     * 设置录音监听
     * 
     * @param listener
     */
    public void setEventListener(RecordListener listener) {
        // May be null; each callback is skipped in that case.
        this.listener = listener;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Transient loss and regained focus take no action; only a permanent loss releases the
        // focus request.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {

        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {


        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1001: // 录音开始
                recording = true;
                // 录音倒计时未开始
                inCountdown = false;
                updateVolume();
                // The first countdown tick fires 50 s after start.
                handler.sendEmptyMessageDelayed(COUNTDOWN_MSG, COUNTDOWN_START_MS);
                // 启动音量监听
                duration = System.currentTimeMillis();
                // Starts volume polling every 200 ms; case 1005 keeps rescheduling it.
                handler.sendEmptyMessageDelayed(1005, 200);
                break;
            case 1002: // 录音完成的逻辑
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                setBackgroundResource(R.drawable.chat_send_btn);
                inCountdown = false;
                recording = false;
                amplitude = 0;
                setText("按住 说话");
                // Pending polls and ticks are removed so nothing updates the dismissed dialog.
                handler.removeMessages(1005);
                handler.removeMessages(COUNTDOWN_MSG);
                duration = System.currentTimeMillis() - duration;
                // 录音时间过短时取消
                if ((int) duration < SECOND_MS) {
                    ToastUtil.showToast(context.getApplicationContext(), "说话时间太短，无法发送");
                    recorder.discard();
                    if (recordFile != null) {
                        recordFile = null;
                    }
                    if (listener != null) {
                        listener.onCancel();
                    }
                } else if (slideState == 1) {
                    // 上滑取消时，取消录音
                    recorder.discard();
                    if (recordFile != null) {
                        recordFile = null;
                    }

                    if (listener != null) {
                        listener.onCancel();
                    }
                } else {
                    if (listener != null) {
                        // Seconds are truncated, so 2999 ms is reported as 2.
                        listener.onRecordFinished(recordFile, (int) (duration / 1000L));
                    }

                }
                // Cleared so the next press starts in the neutral state.
                slideState = -1;
                break;

            case 1005:
                // 录音音量监听，动态的发送一个轮询的逻辑
                updateVolume();
                // Repeats until 1002 or the countdown removes pending 1005 messages.
                handler.sendEmptyMessageDelayed(1005, 200);
                break;

            case COUNTDOWN_MSG:
                // Volume polling stops once the countdown starts, since the volume icons are
                // hidden.
                handler.removeMessages(1005);
                inCountdown = true;
                // The first tick jumps elapsedMs to 50000, and each later tick adds 1000. Ticks
                // 50000 to 59000 show 10 down to 1, and 60000 stops the recorder. The count comes
                // from ticks, not from wall-clock time.
                if (elapsedMs < COUNTDOWN_START_MS) {
                    elapsedMs = COUNTDOWN_START_MS;
                } else {
                    elapsedMs += TICK_MS;
                }

                if (elapsedMs >= MAX_DURATION) {
                    // No new tick is scheduled; the final handling comes through 1002.
                    recorder.stop();
                    inCountdown = false;
                } else {
                    handler.sendEmptyMessageDelayed(COUNTDOWN_MSG, TICK_MS);
                    updateCountdown(MAX_DURATION - elapsedMs);
                }
                break;
        }

    }
}
