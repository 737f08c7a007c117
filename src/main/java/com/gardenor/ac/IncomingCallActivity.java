/*
 * Shows the ringing screen for an incoming call and lets the user answer or decline it. The Call
 * comes from MainApplication.mCurrentCall when no call_id extra is given. Otherwise it is looked
 * up in the SDK by that id, right away if the SDK is started or later in onSdkStarted. setupCall
 * binds the call once, enables the buttons and starts the ringtone, and the activity stays an SDK
 * listener from onCreate to onDestroy. Answering hands off to CallScreenActivity without hanging
 * up, while decline, back and SDK failure hang up and close the screen.
 */
package com.gardenor.ac;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.core.app.MainApplication.ISdkListener;
import com.yy.sdk.YYMobileSDK.ClientError;
import com.yy.sdk.YYMobileSDK.TrasmitMessageRes;
import com.yy.sdk.call.data.CallType;
import com.yy.sdk.outlet.Call;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.HangupReason;

import java.util.List;

/**
 * 收到呼叫时的UI
 * 
 */
public class IncomingCallActivity extends Activity implements ISdkListener {

    static final String TAG = IncomingCallActivity.class.getSimpleName();

    private Button mBtnAnswer;
    private Button mBtnDecline;
    private TextView mBtnCallerName;

    AudioPlayer mAudioPlayer;

    private Call mCall;

    /**
     * Zero means no id came with the intent; onSdkStarted looks up a call only when this is
     * non-zero.
     */
    private int mCallId = 0; // 从广播传入的callId

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming);
        // These flags let the ringing screen wake the device and appear over the lock screen.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        mBtnAnswer = (Button) findViewById(R.id.answer_button);
        mBtnAnswer.setOnClickListener(new AnswerClickListener(this));
        mBtnDecline = (Button) findViewById(R.id.decline_button);
        mBtnDecline.setOnClickListener(new DeclineClickListener(this));
        mBtnCallerName = (TextView) findViewById(R.id.remoteUser);
        mAudioPlayer = new AudioPlayer(this);
        // Both buttons stay disabled until setupCall has a Call, because answerClicked uses mCall
        // without a null check.
        mBtnDecline.setEnabled(false);
        mBtnAnswer.setEnabled(false);
        // Registering before the isStarted check lets onSdkStarted still deliver the call when the
        // SDK is not running yet.
        MainApplication.inst().addSdkListener(this);

        int callId = getIntent()
                .getIntExtra("call_id", 0);
        if (callId == 0) {
            setupCall();
        } else {
            Log.i(TAG, "## get incoming call from broadcast, call_id=" + callId);
            mCallId = callId;
            // If the SDK is not started, nothing more happens here and the screen waits for
            // onSdkStarted with the stored mCallId.
            if (MainApplication.inst().mMobileSdk.isStarted()) {
                Call c = MainApplication.inst().mMobileSdk.getIncomingCall(mCallId);
                if (c != null) {
                    Log.i(TAG, "## already started, call:" + c);
                    // The call is stored in mCurrentCall because setupCall reads the call from
                    // there.
                    MainApplication.inst().mCurrentCall = c;
                    setupCall();
                } else {
                    Log.e(TAG, "get incoming call from SDK failed, callId:" + callId);
                    Toast.makeText(this, "background call not exist!", Toast.LENGTH_SHORT).show();
                    // mCall is still null at this point, so the overridden finish has no call to
                    // hang up.
                    finish();
                }
            }
        }
        // The volume keys control the ring stream while this screen is shown; onDestroy restores
        // the default.
        setVolumeControlStream(AudioManager.STREAM_RING);
    }


    private void setupCall() {
        // The null check makes setupCall run only once, so the listener and ringtone are not added
        // twice if both onCreate and onSdkStarted reach it.
        if (null == mCall) {
            Log.d(TAG, "setting up call, id:" + mCallId);
            mBtnDecline.setEnabled(true);
            mBtnAnswer.setEnabled(true);
            mCall = MainApplication.inst().mCurrentCall;
            mCall.addCallListener(new CallEventListener2(this));
            // For an audio-video call the video is muted while the call is still ringing.
            if (mCall.getCallType() == CallType.AUDIO_VIDEO) {
                mCall.getVideoController().muteVideo();
            }
            mBtnCallerName.setText(mCall.getRemoteUserId());
            mAudioPlayer.start(); // 播放铃声
        }
    }

    /**
     * Every exit through finish hangs up a call that was set up. answerClicked calls
     * super.finish instead, so an answered call keeps running in CallScreenActivity.
     */
    @Override
    public void finish() {
        if (null != mCall) {
            mCall.hangup(HangupReason.NORMAL);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        // Removing the listener keeps onSdkStarted and onSdkFail from reaching a destroyed
        // activity.
        MainApplication.inst().removeSdkListener(this);
        super.onDestroy();
    }

    final void answerClicked() {
        mAudioPlayer.stop();
        // The call is always answered as AUDIO_VIDEO, whatever type it arrived with.
        mCall.answer(CallType.AUDIO_VIDEO);
        Intent intent = new Intent(this, CallScreenActivity.class);
        startActivity(intent);
        super.finish();
    }

    final void declineClicked() {
        mAudioPlayer.stop();
        // mCall is null when back is pressed before any call was set up.
        if (mCall != null) {
            mCall.hangup(HangupReason.NORMAL);
        }
        finish();
    }

    @Override
    public void onSdkStarted() {
        Log.e(TAG, "onSdkStarted");
        // A screen opened without a call_id ignores the SDK start event.
        if (mCallId != 0) {
            Call c = MainApplication.inst().mMobileSdk.getIncomingCall(mCallId);
            if (c != null) {
                MainApplication.inst().mCurrentCall = c;
                setupCall();
            } else {
                Log.e(TAG, "get incoming call from SDK failed, callId:" + mCallId);
                // Here mCall is still null, so the lookup failure closes the screen without a
                // hangup.
                finish();
            }
        }
    }

    @Override
    public void onSdkFail(ClientError error) {
        Toast.makeText(this, "sdk failed when incoming call:" + error,
                Toast.LENGTH_LONG).show();
        // An SDK failure ends the incoming call: the ringtone stops, the call is hung up if one
        // was set up, and the screen closes.
        mAudioPlayer.stop();
        if (mCall != null) {
            mCall.hangup(HangupReason.NORMAL);
        }
        finish();
    }

    @Override
    public void onSdkReconnecting() {
    }

    @Override
    public void onBackPressed() {
        // Back counts as a decline, so leaving the screen this way always hangs up the call.
        declineClicked();
    }
    @Override
    public void onSdkTransmitMessageRes(int seq, TrasmitMessageRes res) {
    }

    @Override
    public void onSdkRecvTransmitMessage(String userId, String message) {
    }

    @Override
    public void onCreateGroupResult(Group group, boolean isRequest) {
    }

    @Override
    public void onFetchAllGroupInfoRes(List rooms, boolean isRequest) {
    }
}
