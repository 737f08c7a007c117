/*
 * Screen for editing the sense-strategy settings kept in preferences. init reads each integer with
 * SenseStrategyBean.readIntFromPrefs, falling back to a built-in default, and shows it in a switch
 * or text field. saveSenseStrategy reads the fields back into a new SenseStrategyBean, persists it
 * with saveToPrefs and closes the screen. Each fallback passed at save time matches the default
 * used at load, so the two methods must be changed together when a default or field changes.
 */
package com.gardenor.dasheng.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gardenor.ac.sense.state.SenseStrategyBean;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.view.MySwitchButton;

/**
 * 预判策略配置页面
 */
public class StrategyConfigActivity extends AbsBaseActivity {

    /**
     * Enable switch, stored as an int in which only 1 counts as on.
     */
    private MySwitchButton mSwitchButton;
    /**
     * Each text field holds one integer setting as text; it is filled in init and parsed back in
     * saveSenseStrategy.
     */
    private EditText mGetDerviceCount, mGetDerviceTime, mUploadPacketLossWarninGrate, mUploadPacketLossWarningTimes,
            mUploadPacketNoconnectValue, mUuploadPacketNoconnectTimes,
            mDownloadPacketLossWarninGrate, mDownloadPacketLossWarningTimes,
            mDownloadPacketNoconnectValue, mDownloadPacketNoconnectTimes,
            mP2sDelay, mP2sDelayWarningTimes, mMicUpLoss, mSpeakerDownLoss, mSpeakerAudioDelay;
    private Button mBtnStrategy;
    private MySwitchButton mSdkSwitchButton;

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_config_strategy));
    }

    @Override
    public void init() {
        super.init();

        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "智能感知配置选项");

        mSwitchButton = (MySwitchButton) findViewById(R.id.sb_item);
        // Any stored value other than 1 leaves the switch off, and the default 0 means off when
        // nothing has been saved.
        mSwitchButton.setChecked(SenseStrategyBean.readIntFromPrefs("enable", 0) == 1);

        mGetDerviceCount = (EditText) findViewById(R.id.getDerviceCount);
        // Concatenating with an empty string turns the int into display text; 6 is used when the
        // key is absent.
        mGetDerviceCount.setText("" + SenseStrategyBean.readIntFromPrefs("getdervicecount", 6));

        mGetDerviceTime = (EditText) findViewById(R.id.getDerviceTime);
        mGetDerviceTime.setText("" + SenseStrategyBean.readIntFromPrefs("getdervicetime", 5000));

        mUploadPacketLossWarninGrate = (EditText) findViewById(R.id.uploadPacketLossWarninGrate);
        mUploadPacketLossWarninGrate.setText("" + SenseStrategyBean.readIntFromPrefs("uploadpacketlosswarningrate", 30));

        mUploadPacketLossWarningTimes = (EditText) findViewById(R.id.uploadPacketLossWarningTimes);
        mUploadPacketLossWarningTimes.setText("" + SenseStrategyBean.readIntFromPrefs("uploadpacketlosswarningtimes", 4));

        mUploadPacketNoconnectValue = (EditText) findViewById(R.id.uploadPacketNoconnectValue);
        mUploadPacketNoconnectValue.setText("" + SenseStrategyBean.readIntFromPrefs("uploadpacketnoconnectvalue", 80));

        mUuploadPacketNoconnectTimes = (EditText) findViewById(R.id.uploadPacketNoconnectTimes);
        mUuploadPacketNoconnectTimes.setText("" + SenseStrategyBean.readIntFromPrefs("uploadpacketnoconnecttimes", 2));

        mDownloadPacketLossWarninGrate = (EditText) findViewById(R.id.downloadPacketLossWarninGrate);
        mDownloadPacketLossWarninGrate.setText("" + SenseStrategyBean.readIntFromPrefs("downloadpacketlosswarningrate", 30));

        mDownloadPacketLossWarningTimes = (EditText) findViewById(R.id.downloadPacketLossWarningTimes);
        mDownloadPacketLossWarningTimes.setText("" + SenseStrategyBean.readIntFromPrefs("downloadpacketlosswarningtimes", 4));

        mDownloadPacketNoconnectValue = (EditText) findViewById(R.id.downloadPacketNoconnectValue);
        mDownloadPacketNoconnectValue.setText("" + SenseStrategyBean.readIntFromPrefs("downloadpacketnoconnectvalue", 80));

        mDownloadPacketNoconnectTimes = (EditText) findViewById(R.id.downloadPacketNoconnectTimes);
        mDownloadPacketNoconnectTimes.setText("" + SenseStrategyBean.readIntFromPrefs("downloadpacketnoconnecttimes", 2));

        mP2sDelay = (EditText) findViewById(R.id.p2sDelay);
        // The default of 800 here must stay equal to the fallback for p2sDelay in
        // saveSenseStrategy.
        mP2sDelay.setText("" + SenseStrategyBean.readIntFromPrefs("p2sdelay", 800));

        mP2sDelayWarningTimes = (EditText) findViewById(R.id.p2sDelayWarningTimes);
        mP2sDelayWarningTimes.setText("" + SenseStrategyBean.readIntFromPrefs("p2sdelaywarningtimes", 3));

        mSdkSwitchButton = (MySwitchButton) findViewById(R.id.sb_sdk_item);
        mSdkSwitchButton.setChecked(SenseStrategyBean.readIntFromPrefs("sdk_enable", 0) == 1);

        mMicUpLoss = (EditText) findViewById(R.id.mic_up_loss);
        // These last three fields default to 0, unlike the thresholds above.
        mMicUpLoss.setText("" + SenseStrategyBean.readIntFromPrefs("mic_up_loss", 0));
        mSpeakerDownLoss = (EditText) findViewById(R.id.speaker_down_loss);
        mSpeakerDownLoss.setText("" + SenseStrategyBean.readIntFromPrefs("speaker_down_loss", 0));
        mSpeakerAudioDelay = (EditText) findViewById(R.id.speaker_audio_delay);
        mSpeakerAudioDelay.setText("" + SenseStrategyBean.readIntFromPrefs("speaker_audio_delay", 0));

        mBtnStrategy = (Button) findViewById(R.id.save_strategy);
    }

    /**
     * Public with a single View parameter, the signature Android needs for a handler named in a
     * layout's onClick attribute. Each field goes through DensityUtil.parseInt with the same
     * default that init used; for example, p2sDelay falls back to 800. Switches become 1 or 0, so
     * init's == 1 test reads them back as checked.
     */
    public void saveSenseStrategy(View view) {
        SenseStrategyBean strategyBean = new SenseStrategyBean();
        strategyBean.enabled = mSwitchButton.isChecked() ? 1 : 0;
        strategyBean.deviceCount = DensityUtil.parseInt(mGetDerviceCount.getText().toString(), 6);
        strategyBean.deviceTime = DensityUtil.parseInt(mGetDerviceTime.getText().toString(), 5000);
        strategyBean.uploadPacketLossWarningRate = DensityUtil.parseInt(mUploadPacketLossWarninGrate.getText().toString(), 30);
        strategyBean.uploadPacketLossWarningTimes = DensityUtil.parseInt(mUploadPacketLossWarningTimes.getText().toString(), 4);
        strategyBean.uploadPacketNoconnectValue = DensityUtil.parseInt(mUploadPacketNoconnectValue.getText().toString(), 80);
        strategyBean.uploadPacketNoconnectTimes = DensityUtil.parseInt(mUuploadPacketNoconnectTimes.getText().toString(), 2);
        strategyBean.downloadPacketLossWarningRate = DensityUtil.parseInt(mDownloadPacketLossWarninGrate.getText().toString(), 30);
        strategyBean.downloadPacketLossWarningTimes = DensityUtil.parseInt(mDownloadPacketLossWarningTimes.getText().toString(), 4);
        strategyBean.downloadPacketNoconnectValue = DensityUtil.parseInt(mDownloadPacketNoconnectValue.getText().toString(), 80);
        strategyBean.downloadPacketNoconnectTimes = DensityUtil.parseInt(mDownloadPacketNoconnectTimes.getText().toString(), 2);
        strategyBean.p2sDelay = DensityUtil.parseInt(mP2sDelay.getText().toString(), 800);
        strategyBean.p2sDelayWarningTimes = DensityUtil.parseInt(mP2sDelayWarningTimes.getText().toString(), 3);
        strategyBean.sdkEnable = mSdkSwitchButton.isChecked() ? 1 : 0;
        // The value from the mic_up_loss field is stored on the bean as reservedValue.
        strategyBean.reservedValue = DensityUtil.parseInt(mMicUpLoss.getText().toString(), 0);
        strategyBean.speakerDownLoss = DensityUtil.parseInt(mSpeakerDownLoss.getText().toString(), 0);
        strategyBean.speakerAudioDelay = DensityUtil.parseInt(mSpeakerAudioDelay.getText().toString(), 0);
        strategyBean.saveToPrefs();
        // The screen closes right after saving, with no confirmation step.
        finish();
    }
}
