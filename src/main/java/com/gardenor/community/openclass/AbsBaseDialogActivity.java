/*
 * Base activity for classroom screens that bundles several pieces of shared UI. It provides
 * loading and error layouts inflated lazily from ViewStubs, option dialogs built on CustomDialog,
 * and a reused confirm dialog for calling support or leaving the class. Voice and microphone frame
 * animations are cached as drawables. It also supports skin changes. onCreate installs the skin
 * delegate as the inflater factory before the activity is created. Subclasses must call init after
 * their content view is set so that the stubs are found. onClick serves both the error layout and
 * the confirm dialog, and reads the dialog's action from the button tag.
 */
package com.gardenor.community.openclass;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.LayoutInflaterCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.community.AvatarRes;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.log.LogConfig;
import com.umeng.analytics.MobclickAgent;

import skin.support.SkinCompatManager;
import skin.support.app.SkinCompatDelegate;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserver;

public class AbsBaseDialogActivity extends FragmentActivity implements
        View.OnClickListener, AvatarRes, SkinObserver {

    /**
     * Action keys stored as tags on the confirm dialog's buttons and read back in onClick.
     */
    protected static final int INTENT_CALL = 90001;
    protected static final int INTENT_EXIT = 90002;
    protected static final int MSG_NIFTY_FIRST = 1;
    protected static final int MSG_NIFTY_SECOND = 2;
    /**
     * True only between onResume and onPause; showResumeToast uses it to skip toasts while the
     * activity is in the background.
     */
    protected boolean mResumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // Registered on each resume and removed only in onDestroy, so skin changes also reach the
        // activity while it is paused.
        SkinCompatManager.getInstance().addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
    }

    @Override
    protected void onDestroy() {
        // The option dialog is closed before the activity is torn down, so it is not left attached
        // to a dead window.
        dismiss(mDialogBuilder);
        super.onDestroy();
        SkinCompatManager.getInstance().deleteObserver(this);
    }

    /**
     * 如果Resume 以后显示，否则不显示
     */
    public void showResumeToast(String msg) {
        if (mResumed) {
            ToastUtil.showToast(getApplicationContext(), msg);
        }
    }

    private ImageView mIvLoading;
    private View mLayoutLoading;
    private ViewStub mViewLoding;

    private View mLayoutError;
    private ViewStub mViewError;
    private TextView mTvError;
    private ImageView mIvErrorImg;

    private Dialog mDialog;
    private Animation mLoadingAnimation;

    private TextView tipDialogText;
    private Button btnCancle;
    private Button btnOk;

    /**
     * Must run after setContentView; if the stub ids are missing, the fields stay null and the
     * loading and error methods return without effect.
     */
    protected void init() {
        mViewLoding = (ViewStub) findViewById(R.id.rl_loading);
        mViewError = (ViewStub) findViewById(R.id.link_error);
    }

    /**
     * 加载loading动画
     */
    protected final void startLoadingAnim() {
        if (mViewLoding == null) {
            return;
        }
        // A ViewStub can be inflated only once, so the inflated layout is cached and later calls
        // only change its visibility.
        if (mLayoutLoading == null) {
            mLayoutLoading = mViewLoding.inflate();
            mIvLoading = (ImageView) mLayoutLoading
                    .findViewById(R.id.iv_loading_animation);
        }
        mLayoutLoading.setVisibility(View.VISIBLE);
        // A fresh rotation animation is loaded on every call; stopLoadingAnim cancels the one
        // stored last.
        mLoadingAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.loading_dialog_rotate);
        if (mIvLoading != null) {
            mIvLoading.startAnimation(mLoadingAnimation);
        }
    }

    /**
     * 去掉loading
     */
    protected final void stopLoadingAnim() {
        // Without init having found the stub, nothing was ever shown, so there is nothing to hide.
        if (mViewLoding == null) {
            return;
        }

        if (mLayoutLoading != null) {
            mLayoutLoading.setVisibility(View.GONE);
        }
        if (mLoadingAnimation != null) {
            mLoadingAnimation.cancel();
        }
    }

    /**
     * 显示错误提示信息
     */
    protected final void showErrorHint() {
        showErrorHint("网络连接失败,请稍后再试", R.drawable.icon_empty_content);
    }

    /**
     * 显示错误提示信息
     */
    protected final void showErrorHint(String msg) {
        showErrorHint(msg, R.drawable.icon_empty_content);
    }

    /**
     * 显示错误提示信息
     */
    protected final void showErrorHint(String msg, int resImage) {
        if (mViewError == null) {
            return;
        }
        // Inflated on first use. Clicks on it reach onClick, where the R.id.link_error case hides
        // the layout and calls initData to retry.
        if (mLayoutError == null) {
            mLayoutError = mViewError.inflate();
            mLayoutError.setOnClickListener(this);
            mIvErrorImg = (ImageView) mLayoutError
                    .findViewById(R.id.error_hint_img);
            mTvError = (TextView) mLayoutError.findViewById(R.id.error_hint);
        }
        mIvErrorImg.setImageResource(resImage);
        mTvError.setText(msg);
        mLayoutError.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化数据
     */
    public void initData() {
    }

    /**
     * Holds the single option dialog currently tracked; showOptionDialog and onDestroy dismiss it
     * before it is replaced or the activity ends.
     */
    protected CustomDialog mDialogBuilder;

    /**
     * 默认温馨提示的option Dialog
     */
    protected void showOptionDialog(String msg, String btnFirst,
            String btnSecond, final int MSG) {
        showOptionDialog(msg, btnFirst, btnSecond, "温馨提示", MSG);
    }

    /**
     * 可指定标题的option Dialog
     */
    protected void showOptionDialog(String msg, String btnFirst,
            String btnSecond, String title, final int MSG) {
        // The previous dialog is closed first, so at most one option dialog is referenced at a
        // time.
        dismiss(mDialogBuilder);
        mDialogBuilder = new CustomDialog(this, R.style.dialog_untran);
        // Outside touches and the back key are both disabled, so the dialog closes only through
        // one of its buttons.
        mDialogBuilder.setTitleText(title).setTitleColor("#020202")
                .setMessage(msg).setMessageColor("#000000")
                .setEffectType(Effectstype.FadeIn).setTouchOutsideCancelable(false).setBackCancelable(false)
                .setPositiveButton(btnFirst)
                .setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionDlgBtn1Clicked(MSG);
                    }
                });
        // With an empty second label, the dialog has only the positive button.
        if (!TextUtils.isEmpty(btnSecond)) {

            mDialogBuilder.setNegativeButton(btnSecond).setNegativeButtonListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onOptionDlgBtn2Clicked(MSG);
                        }
                    });
        }
        mDialogBuilder.show();
    }

    /**
     * Default handlers only close the dialog; subclasses override these to act on the MSG code
     * passed to showOptionDialog.
     */
    protected void onOptionDlgBtn1Clicked(int MSG) {
        dismiss(mDialogBuilder);
    }

    protected void onOptionDlgBtn2Clicked(int MSG) {
        dismiss(mDialogBuilder);
    }

    /**
     * Any exception from dismiss is swallowed, so this can run during teardown without crashing.
     */
    protected void dismiss(Dialog dialog) {
        if (dialog != null) {
            // 忽略dismiss时的异常
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The teacher and student voice animations each cache their own drawable, loaded from the same
     * animation list, so each can be started and stopped on its own.
     */
    private AnimationDrawable mAnimTeaDrawable;

    private AnimationDrawable mAnimStuDrawable;

    private AnimationDrawable mMicAnimDrawable;

    protected final void startTeaVoiceAnim(ImageView ivVoice) {
        if (ivVoice == null)
            return;
        // Loaded on the first call and reused; the same drawable is moved to whichever ImageView
        // is passed.
        if (mAnimTeaDrawable == null) {
            mAnimTeaDrawable = (AnimationDrawable) getResources().getDrawable(
                    R.drawable.ac_animation_list);
        }
        ivVoice.setImageDrawable(mAnimTeaDrawable);
        mAnimTeaDrawable.start();
    }

    protected final void stopTeaVoiceAnim(ImageView ivVoice) {
        if (ivVoice == null)
            return;
        if (mAnimTeaDrawable != null && mAnimTeaDrawable.isRunning())
            mAnimTeaDrawable.stop();
        // After stopping, the view is reset to the static first voice frame.
        ivVoice.setImageResource(R.drawable.ac_voice1);
    }

    protected void showStuVoiceAnim(ImageView ivVoice) {
        if (ivVoice == null)
            return;

        if (mAnimStuDrawable == null) {
            mAnimStuDrawable = (AnimationDrawable) getResources().getDrawable(
                    R.drawable.ac_animation_list);
        }
        // The shared drawable is stopped first, so start runs it again from the beginning even if
        // it was running on another view.
        stopStuVoiceAnim(ivVoice);

        ivVoice.setImageDrawable(mAnimStuDrawable);
        mAnimStuDrawable.start();
    }

    protected void stopStuVoiceAnim(ImageView ivVoice) {
        if (ivVoice == null)
            return;
        if (mAnimStuDrawable != null && mAnimStuDrawable.isRunning())
            mAnimStuDrawable.stop();
        ivVoice.setImageResource(R.drawable.ac_voice1);
    }

    /**
     * Loads the mic volume animation on first use and runs it on the given view.
     */
    protected final void startMicVoiceAnim(ImageView ivVoice) {
        if (mMicAnimDrawable == null) {
            mMicAnimDrawable = (AnimationDrawable) getResources().getDrawable(
                    R.drawable.public_mic_volume_list);
        }
        ivVoice.setImageDrawable(mMicAnimDrawable);
        mMicAnimDrawable.start();
    }

    /**
     * Stops the mic animation without changing any view's image.
     */
    protected final void stopMicVoiceAnim() {
        stopMicVoiceAnim(null);
    }

    protected final void stopMicVoiceAnim(ImageView ivVoice) {
        if (mMicAnimDrawable != null && mMicAnimDrawable.isRunning())
            mMicAnimDrawable.stop();
        if (ivVoice != null) {
            ivVoice.setImageResource(R.drawable.public_mic_hands_up);
        }
    }

    /**
     * Same stop as stopMicVoiceAnim, but resets the view to the open-class hands-up image.
     */
    protected final void stopMicOpenClassVoiceAnim(ImageView ivVoice) {
        if (mMicAnimDrawable != null && mMicAnimDrawable.isRunning())
            mMicAnimDrawable.stop();
        if (ivVoice != null) {
            ivVoice.setImageResource(R.drawable.openclass_mic_hands_up);
        }
    }

    /**
     * The dialog is built once; each call only changes the text and retags both buttons with the
     * action key that onClick reads back.
     */
    private void createDialog(String msg, int recoderKey) {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.MyDialog);
            mDialog.setContentView(R.layout.mydialog_closeac);
            tipDialogText = (TextView) mDialog.findViewById(R.id.dialog_ac_cont);
            btnCancle = (Button) mDialog.findViewById(R.id.btn_cancel);
            btnOk = (Button) mDialog.findViewById(R.id.btn_ok);
            mDialog.setCanceledOnTouchOutside(false);
            btnCancle.setOnClickListener(this);
            btnOk.setOnClickListener(this);
        }
        btnCancle.setTag(recoderKey);
        tipDialogText.setText(msg);
        btnOk.setTag(recoderKey);
    }

    protected void showCall() {
        createDialog("您确定要拨打客服电话，寻求帮助吗？", INTENT_CALL);
        mDialog.show();
    }

    protected void showExitClass() {
        // The back event name depends on the course type; types other than 1, 13 and 4 log nothing
        // here.
        if (AppConfig.courseType == 1) {
            MobclickAgent.onEvent(this, "Openclassroom", "返回");
        } else if (AppConfig.courseType == 13) {
            MobclickAgent.onEvent(this, "Classlessonroom", "返回");
        } else if (AppConfig.courseType == 4) {
            MobclickAgent.onEvent(this, "Smallclassroom", "返回");
        }
        createDialog("您确定退出该教室吗？", INTENT_EXIT);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Views without a tag leave recoder at 0, which matches neither action key.
        Object tag = v.getTag();
        int recoder = 0;
        if (tag != null) {
            recoder = (Integer) tag;
        }
        switch (v.getId()) {
        case R.id.link_error: // 点击错误的布局
            mLayoutError.setVisibility(View.GONE);
            initData();
            break;
        case R.id.btn_ok:
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (recoder == INTENT_CALL) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // Dashes are stripped before the tel: URI is built, and the dial intent is started
                // only when some app can handle it.
                String servicePhone = DisplayUtil.getServicePhone().replaceAll(
                        "-", "");
                intent.setData(Uri.parse("tel:" + servicePhone));
                if (DisplayUtil.isIntentResolvable(intent)) {
                    startActivity(intent);
                }
            } else if (recoder == INTENT_EXIT) {
                MobclickAgent.onEvent(MainApplication.getInstance(),
                        "Onetooneclassroom", "返回");
                LogUtil.log(LOG_TAG,
                        "学生点击退出教室");
                // Subclasses override onExitClass to actually leave the classroom; the base
                // version only logs an event.
                onExitClass();
            }
            break;
        case R.id.btn_cancel:
            if (mDialog != null) {
                mDialog.dismiss();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 退出教室时友盟记录
     */
    protected void onExitClass() {
        MobclickAgent.onEvent(getApplicationContext(),
                "ExitClass");

    }

    /**
     * 提示信息，toast
     */
    protected void showTipToast(String msg) {
        ToastUtil.showToast(getApplicationContext(), msg);
    }

    /**
     * 设置日志开关
     */
    protected void setRecordClassPro(boolean log) {
        // Sets the global class-log switch that onCreate turns off by default.
        if (log) {
            LogConfig.recordClassLog = true;
        } else {
            LogConfig.recordClassLog = false;
        }
    }

    @Override
    public void updateSkin(SkinObservable type, Object data) {
        // A skin change reapplies the skin to the views created through the delegate.
        getSkinDelegate().applySkin();
    }

    private SkinCompatDelegate mSkinDelegate;

    /**
     * 懒加载换肤代理
     */
    @NonNull
    public SkinCompatDelegate getSkinDelegate() {
        // Created on first use, which can be during onCreate when the inflater factory is
        // installed.
        if (mSkinDelegate == null) {
            mSkinDelegate = SkinCompatDelegate.create(this);
        }
        return mSkinDelegate;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The factory is set before super.onCreate so that every view inflated afterwards goes
        // through the skin delegate; a LayoutInflater accepts only one factory.
        LayoutInflaterCompat.setFactory(
                getLayoutInflater(),
                getSkinDelegate());
        super.onCreate(savedInstanceState);
        // Class logging starts off for each new activity until a subclass turns it on.
        setRecordClassPro(false);
    }

}
