/*
 * Shows the account settings screen and starts its background work when the layout is built. Two
 * background tasks report to onPostExecute and are told apart by task id: 1001 fills in the
 * default teaching method, and 1002 fills in the cache size. The course-replay switch keeps the
 * last status code from the server in its view tag. toggleToOn reads that tag to choose between
 * the record authorization dialog and a plain confirm dialog. Cache clearing runs CacheCleaner on
 * a new thread and hands it mHandler, whose listener is this activity's handleMsg. The screen
 * finishes after a successful password change, detected either through onActivityResult or through
 * the "SPChangePsd" preference flag on resume.
 */
package com.gardenor.dasheng.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.gardenor.afast.utils.IntentUtils;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.AboutActivity;
import com.gardenor.dasheng.activity.NotificationSettingActivity;
import com.gardenor.dasheng.activity.dailyTask.user_guide.GuideActivity;
import com.gardenor.dasheng.config.ApiConstants;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.dialog.RecordAuthDialog;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.ParsableRes;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.social.SocialManager2;
import com.gardenor.dasheng.task.CacheCleaner;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DeviceInfo2;
import com.gardenor.dasheng.util.NetworkMonitor;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.util.WeakHandler.MessageListener;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @desc 设置
 * 
 */
public class SettingActivity extends AbsBaseActivity implements OnClickListener,
        TaskCallback, MessageListener {

    /**
     * Request code for ChangePsdActivity; onActivityResult finishes this screen only when that
     * request returns RESULT_OK.
     */
    private static final int REQ_CODE_CHANGE_PASSWORD = 10001;

    private static final String TAG = "SettingActivity";

    private TextView mClassType, mTvCacheSize;
    private View mCourseRewind;

    /**
     * Logout dialog that is currently open, or null when there is none; showLoginOutDialog checks
     * it to ignore repeated taps while the dialog is showing.
     */
    private CustomDialog mDialogBuilder;

    /**
     * The tag holds the last status code (an Integer) from the getVideoSet response; it is set
     * only when that response reports a status below STATUS_LOCKED.
     */
    private SwitchView mSbView;

    /**
     * Created on the first tap of the clear button in the cache popup and reused by later clears.
     */
    private WeakHandler mHandler;

	@Override
	protected void refresh() {
		loadData();
	}

	/**
	 * Starts the loading animation and runs TeachTypeTask with id 1001; onPostExecute stops the
	 * animation when that task returns.
	 */
	@Override
	public void loadData() {
		startLoadingAnim();//开启加载动画
		new TeachTypeTask(this, this, 1001).execute();//以异步方式加载数据
	}

	/**
	 * Task 1001 delivers the teaching method text, or null after a JSONException; task 1002
	 * delivers the cache size string built in calcCacheSize.
	 */
	@Override
	public void onPostExecute(Object result, int taskId) {
		if (taskId == 1001) {
			stopLoadingAnim();//关闭动画
			// Only a null result shows the error hint; the task returns null on JSONException.
			if (result == null) {//没有数据
				showDefaultErrorHint();
				
				return;
			}
			
			String data = (String) result;
			
			mClassType.setText(data);
		} else if (taskId == 1002) {
			// Needs no null check, because calcCacheSize returns a string on both of its branches.
			mTvCacheSize.setText((String)result);
		}
	}

    /**
     * Runs once from setLayout, before setContentView, so every view here is found in the inflated
     * layout rather than through the activity.
     */
    private void initViews(View content) {
        content.findViewById(R.id.setting_notification).setOnClickListener(this);
        content.findViewById(R.id.setting_lesson_type).setOnClickListener(this);

        // 上课方式
        mClassType = (TextView) content.findViewById(R.id.setting_choose_type);

        content.findViewById(R.id.setting_change_password).setOnClickListener(this);
        content.findViewById(R.id.setting_about).setOnClickListener(this);
        content.findViewById(R.id.setting_clear_cache).setOnClickListener(this);
        content.findViewById(R.id.setting_add_score).setOnClickListener(this);
        content.findViewById(R.id.setting_logout).setOnClickListener(this);
        content.findViewById(R.id.rl_hongbao).setOnClickListener(this);

        ((TextView) content.findViewById(R.id.setting_version)).setText("v "
                + DeviceInfo2.getVersionName(this));

        // The cache size comes from an anonymous BaseAsyncTask with id 1002, so its text arrives
        // through the same onPostExecute as the teaching method.
        mTvCacheSize = (TextView) content.findViewById(R.id.setting_cache_size);
        // 计算缓存大小
        new BaseAsyncTask(this, this, 1002) {

            @Override
            protected Object doInBackground(Object[] params) {
            	return calcCacheSize((Void[])params);
            }
            
            // Casts the folder size to int, which drops any fraction, then adds "M"; for example,
            // 12.7 becomes "12M". When storage is unavailable the result is "0M" and the folder is
            // not measured.
            protected String calcCacheSize(Void... params) {
                int cacheSize;
                if (NetworkMonitor.isStorageAvailable()) {
                    cacheSize = (int) DensityUtil.getFolderSize(new File(
                            ApiConstants.EXTERNAL_APP_DIR_PATH));
                    return cacheSize + "M";
                } else {
                    return "0M";
                }
            }
            
        }.execute(new Void[0]);
        
        // 课程回放设置
        mCourseRewind = content.findViewById(R.id.setting_course_rewind);
        mSbView = (SwitchView) content.findViewById(R.id.sb_course_rewind);
        // Runs before the state listener is attached; this screen makes the replay row visible
        // only inside that request's success callback.
        checkVideoSet();

        mSbView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

                    // The status tag decides the path: with STATUS_PENDING (2) the record
                    // authorization dialog's two buttons switch it off or on, and any other tag
                    // shows a confirm dialog. Every path ends in an explicit toggleSwitch call.
                    // The tag is cast without a null check.
                    @Override
                    public void toggleToOn(final SwitchView v) {
                        if ((Integer) mSbView.getTag() == SwitchStatusRes.STATUS_PENDING) {
                            // 未完成，则转到测试页
                            RecordAuthDialog r = new RecordAuthDialog(SettingActivity.this);
                            r.setClickListeners(new View.OnClickListener() {
                                @Override
                                public void onClick(View v2) {
                                    v.toggleSwitch(false);
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View v3) {
                                    v.toggleSwitch(true);
                                }
                            });
                            r.show();
                        } else {
                            final CustomDialog dialog = new CustomDialog(SettingActivity.this,
                                    R.style.dialog_untran);
                            dialog.setTitleText("温馨提示")
                                    .setMessage("您确定要开启课程回放录制功能吗？")
                                    .setEffectType(Effectstype.FadeIn)
                                    .setTouchOutsideCancelable(false)
                                    .setPositiveButton("确定")
                                    .setPositiveButtonListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v2) {
                                            // Dismisses the dialog first, then turns the switch
                                            // on, then reports STATUS_OPEN to the server.
                                            SettingActivity.this.dismiss(dialog);
                                            v.toggleSwitch(true);
                                            // 通知服务端开启
                                            RecordAuthDialog.uploadStatus(SwitchStatusRes.STATUS_OPEN);
                                        }
                                    })
                                    .setNegativeButton("我在想想")
                                    .setNegativeButtonListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v3) {
                                            SettingActivity.this.dismiss(dialog);
                                            // mSbView is the same switch as v here, so cancelling
                                            // leaves the replay switch off.
                                            mSbView.toggleSwitch(false);
                                        }
                                    });
                            dialog.show();
                        }
                    }

                    // Mirrors toggleToOn without the pending check: confirming turns the switch
                    // off and reports STATUS_CLOSED, and cancelling puts it back on.
                    @Override
                    public void toggleToOff(final SwitchView v) {
                        final CustomDialog dialog = new CustomDialog(SettingActivity.this,
                                R.style.dialog_untran);
                        dialog.setTitleText("温馨提示")
                                .setMessage("您确定要关闭课程回放功能吗？")
                                .setEffectType(Effectstype.FadeIn)
                                .setTouchOutsideCancelable(false)
                                .setPositiveButton("确定")
                                .setPositiveButtonListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v2) {
                                        SettingActivity.this.dismiss(dialog);
                                        v.toggleSwitch(false);
                                        // 通知服务端关闭
                                        RecordAuthDialog.uploadStatus(SwitchStatusRes.STATUS_CLOSED);
                                    }
                                })
                                .setNegativeButton("我在想想")
                                .setNegativeButtonListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v3) {
                                        SettingActivity.this.dismiss(dialog);
                                        v.toggleSwitch(true);
                                    }
                                });
                        dialog.show();
                    }

                });

    }

    /**
     * 获取课程回放设置接口
     */
    private void checkVideoSet() {
        // Capacity 1 because the map holds only the user id.
        Map<String, String> params = new HashMap<String, String>(1);
        // The user id is sent under the "userId" key.
        params.put("userId", AppState.userId);

        postRequest(ServerConfig.serverUrl + "/Video/getVideoSet", params,
                new JsonBizCallback<BaseResp<SwitchStatusRes>>() {

                    @Override
                    public void onSuccessBiz(BaseResp<SwitchStatusRes> obj) {
                        handleVideoSet(obj);
                    }

                    void handleVideoSet(BaseResp<SwitchStatusRes> resp) {
                        // Only closed (0), open (1) or pending (2) show the row, because the check
                        // is status < STATUS_LOCKED. The switch turns on only for open, so pending
                        // shows it off but tags it 2. Locked (3) leaves the row and tag untouched,
                        // and so does a failed response.
                        if (resp.isSuccessful()) {
                            // 如果是关闭和打开则显示
                            if (resp.res.status < SwitchStatusRes.STATUS_LOCKED) {
                                mCourseRewind.setVisibility(View.VISIBLE);
                                mSbView.toggleSwitch(resp.res.status == SwitchStatusRes.STATUS_OPEN);
                                mSbView.setTag(resp.res.status);
                            }
                        }
                    }

                    // Business errors are ignored, so the row keeps its layout visibility and the
                    // switch has no tag.
                    @Override
                    public void onErrorBiz(int code, String msg) {
                    }
                });
    }


    /**
     * 弹出清除缓存提示框
     */
    private void showClearCachePop() {
        // The popup covers the whole screen. Its dim view dismisses it, and its clear button
        // starts the cleaner and then dismisses it.
        final PopupWindow popupWindow = new PopupWindow(this);
        final View customView = View.inflate(this, R.layout.clearcache_popup_menu, null);

        View tv = customView.findViewById(R.id.tv_yiyue_cancelCourse);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mHandler == null) {
                    mHandler = new WeakHandler(SettingActivity.this);
                }

                // Without available storage no thread starts and only a toast is shown; the popup
                // is dismissed in both cases.
                if (NetworkMonitor.isStorageAvailable()) {
                    new Thread(new CacheCleaner(mHandler)).start();
                } else {
                    UiUtil.showToast("清理缓存失败，手机存储不可用");
                }
                popupWindow.dismiss();
            }
        });

        View dimView = customView.findViewById(R.id.dim_view);
        dimView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Width MATCH_PARENT and height AppState.screenHeight, with a transparent background and
        // clipping disabled, let the dim view span the full screen from the top of the decor view.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight((int) AppState.screenHeight);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        // Focusable plus outside-touchable lets the back key and outside taps close the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setContentView(customView);
        // The enter animations start after showAtLocation, once the content view is attached to
        // the popup window.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);

        View btnsLayout = customView.findViewById(R.id.layout_btns);
        dimView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_yiyue));
        btnsLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in_yiyue));

    }

    /**
     * Ids not handled here fall through to the base class onClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_hongbao:
                MobclickAgent.onEvent(MainApplication.getInstance(), "Accountpage",
                		"红包记录");
                Intent intent = new Intent(this, HongBaoActivity.class);
                startActivity(intent);

                break;
            case R.id.setting_notification: // 消息通知
                startActivity(new Intent(this, NotificationSettingActivity.class));
                break;

            case R.id.setting_lesson_type: // 上课方式
                MobclickAgent.onEvent(MainApplication.getInstance(), "Accountpage",
                		"上课方式");
                Intent intentMyLessionStype = new Intent(this, MyLessionStypeActivity.class);
                // Request code 1001 is matched in onActivityResult; it shares the number with task
                // id 1001 but uses a separate channel.
                startActivityForResult(intentMyLessionStype, 1001);
                break;

            case R.id.setting_about: // 关于
                startActivity(new Intent(this, AboutActivity.class));
                break;

            case R.id.setting_add_score: // 添加评分
                // toAndroidMarket returns false when no market screen could be opened, and the
                // user then sees a toast.
                if (!IntentUtils.toAndroidMarket(this)) {
                    UiUtil.showToast("跳转应用商店失败");
                }
                break;

            case R.id.setting_recommend: // 意见反馈
                MobclickAgent.onEvent(MainApplication.getInstance(), "Accountpage",
                		"给我们提建议");
                MobclickAgent.onEvent(MainApplication.getInstance(), "Feedback",
                		"意见反馈");
                startActivity(new Intent(this, FeedBackActivity.class));
                break;

            case R.id.setting_change_password: // 修改密码
                Intent changePsdIntent = new Intent(this, ChangePsdActivity.class);
                startActivityForResult(changePsdIntent, REQ_CODE_CHANGE_PASSWORD);
                break;

            case R.id.setting_clear_cache:
                showClearCachePop();
                break;

            case R.id.setting_logout:
                showLoginOutDialog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * A RESULT_OK with data from the teaching-method screen refreshes the label through
     * fillTeachType. A RESULT_OK from the password change closes this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {

            case 1001:

                if (resultCode == RESULT_OK && intent != null) {
                    String teachMethod = intent.getStringExtra("method_type");
                    fillTeachType(teachMethod);
                }
                break;
            case REQ_CODE_CHANGE_PASSWORD:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 退出登录
     */
    private void showLoginOutDialog() {
        // Stops a second logout dialog from stacking on top of one that is still open.
        if (mDialogBuilder != null && mDialogBuilder.isShowing()) {
            return;
        }
        mDialogBuilder = new CustomDialog(this, R.style.dialog_untran);
        mDialogBuilder
                .setTitleText("温馨提示")
                .setTitleColor("#020202")
                .setMessage("您确定退出该账号吗？")
                .setMessageColor("#000000")
                .setEffectType(Effectstype.FadeIn)
                .setTouchOutsideCancelable(false)
                .setPositiveButton("确定")
                .setNegativeButton("取消")
                .setPositiveButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The null checks make a second tap on either button do nothing once the
                        // dialog has been dismissed and cleared.
                        if (mDialogBuilder == null) {
                            return;
                        }
                        mDialogBuilder.dismiss();
                        mDialogBuilder = null;

                        // 通知社交模块登出
                        SocialManager2.getInstance().notifyLogout(4097);

                        // The social module is notified before user info and session are cleared;
                        // then the guide screen opens and this screen finishes.
                        DensityUtil.clearUserInfo(SettingActivity.this);// 清除登录用户信息
                        DensityUtil.clearUserSession(SettingActivity.this);// 清除登录用户session

                        startActivity(new Intent(SettingActivity.this, GuideActivity.class));
                        finish();
                    }
                }).setNegativeButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDialogBuilder == null) {
                            return;
                        }
                        mDialogBuilder.dismiss();
                        mDialogBuilder = null;
                    }
                }).show();
    }

    /**
     * initViews runs on the inflated view before it becomes the content view, and it also starts
     * the cache-size task and the replay status request.
     */
    @Override
    public void setLayout() {
        super.setLayout();

        View view = initLayout(R.layout.setting_activity);
        initViews(view);
        setContentView(view);
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), getString(R.string.settings),
                "");
        // a password change's flag is for the settings that opened it: settings opened later start without it
        SharedPreferenceUtil.setBooleanDataIntoSP("SPChangePsd", "isSuccess", false);
    }

    /**
     * Messages come from the cache cleaner through mHandler. Once the activity is finishing they
     * are dropped, so no toast or view update happens.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg == null || isFinishing()) {
            return;
        }

        // What 1001 means the cache was cleared, so the size label is reset to "0M"; 1002 means it
        // failed; any other value is ignored.
        if (msg.what == 1001) {
            mTvCacheSize.setText("0M");
            UiUtil.showToast(this, R.string.clear_cache_ok);
        } else if (msg.what == 1002) {
            UiUtil.showToast(this, R.string.clear_cache_fail);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A true flag is reset to false before finishing, so it closes this screen only once.
        Boolean isSuccess = (Boolean) SharedPreferenceUtil.getBooleanValueFromSP("SPChangePsd",
                "isSuccess", false);
        if (isSuccess) {
            SharedPreferenceUtil.setBooleanDataIntoSP("SPChangePsd", "isSuccess", false);
            finish();
        }

        DataCollect.onPvEvent(this, "PG_Set");
    }

    private void fillTeachType(String teachMethod) {
        // Only "51TalkAC" is compared case-insensitively, and the others need an exact match. Any
        // other value, null included, is shown as it is.
        if ("qq".equals(teachMethod)) {
            mClassType.setText("QQ");
        } else if ("skype".equals(teachMethod)) {
            mClassType.setText("Skype");
        } else if ("51TalkAC".equalsIgnoreCase(teachMethod)) {
            // employFlag "y" adds the phone prefix.
            if ("y".equals(AppState.employFlag)) {
                mClassType.setText("手机/51TalkAC");
            } else {
                mClassType.setText("51TalkAC");
            }
        } else if ("phone".equals(teachMethod)) {
            mClassType.setText("电话包");
        } else {
            mClassType.setText(teachMethod);
        }
    }

    /*******************************************************************************
     * Inner class
     ******************************************************************************/
    private static class TeachTypeTask extends BaseAsyncTask<Void, Void, Object> {

        /**
         * A static nested task that receives the activity and callback through the BaseAsyncTask
         * constructor.
         */
        TeachTypeTask(Activity ctx, TaskCallback callback, int taskId) {
            super(ctx, callback, taskId);
        }

        @Override
        protected Object doInBackground(Void... params) {
            return fetchTeachType(params);
        }

        /**
         * A JSONException yields null, so onPostExecute shows the error hint.
         */
        protected Object fetchTeachType(Void... params) {
            try {
                // The returned value is cast to String in onPostExecute; a JSONException turns
                // into null.
                return UserDao.getDefaultTeachType(AppState.userId, mAppContext);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /**
     * Parsed from the "res" part of the getVideoSet response. The numeric order matters, because
     * handleVideoSet treats every status below STATUS_LOCKED as one to show.
     */
    public static class SwitchStatusRes implements ParsableRes {
        public static final int STATUS_CLOSED = 0;
        public static final int STATUS_OPEN = 1;
        public static final int STATUS_PENDING = 2;
        public static final int STATUS_LOCKED = 3;

        public int status;

        @Override
        public void parseRes(JSONObject jsonObject) throws JSONException {
            // A missing or non-numeric "status" counts as STATUS_CLOSED.
            status = jsonObject.optInt("status", SwitchStatusRes.STATUS_CLOSED);
        }
    }
}
