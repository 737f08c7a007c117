/*
 * Loads the user's push-notification settings, shows one switch row per setting, and sends changes
 * back when the screen pauses. The first request runs in initData if the screen is resumed and
 * online. Otherwise mDeferLoad makes deferStartLoadingAnim start it later. Each row's switch
 * carries its item as a tag, and toggles write "y" or "n" under the item's type into
 * updateSettingParams and set isChanged. onPause posts the whole map once, then resets both, so
 * the next change starts a fresh map.
 */
package com.gardenor.dasheng.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.QueryNotificationSettingResponse;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.network.Request;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:通知设置页
 */
public class NotificationSettingActivity extends AbsBaseActivity implements SwitchView.OnStateChangedListener,
        BaseAsyncTask.TaskCallback {

    private LinearLayout llContainer;
    /**
     * Request body for setPushSet: userId plus one "y" or "n" entry per setting type. It stays
     * null until the first response or toggle.
     */
    private Map<String, String> updateSettingParams;

    private static final int GET_NOTIFY_SETTING_REQ_CODE = 1;

    @Override
    public void setLayout() {
        super.setLayout();
        View view = initLayout(R.layout.notification_setting_activity);
        setContentView(view);

        llContainer = (LinearLayout) findViewById(R.id.ll_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        DataCollect.onPvEvent(this, "PG_set_notice");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is sent unless a switch moved since the last pause. After sending, the map is
        // dropped and rebuilt on the next toggle, then holding userId and only the types toggled
        // since.
        if (isChanged) {
            Request.startRequest("/UserCenter/setPushSet", updateSettingParams);
            updateSettingParams = null;
            isChanged = false;
        }
    }

    private boolean mDeferLoad = false;// 是否延时加载标志
    private boolean isChanged = false;

    @Override
    public void initData() {
        super.initData();
        // 如果当前已经切换到该界面时才请求网络，否则等待切换过来时再请求
        if (mResumed && (getNetWork() || getWifi())) {
            getNotificationSettingInfo();
        } else {
            mDeferLoad = true;// 进行延时加载
        }
    }

    /**
     * 获取通知栏消息设置信息
     */
    private void getNotificationSettingInfo() {
        startLoadingAnim();
        Map<String, String> params1 = new HashMap<>();
        params1.put("userId", AppState.userId);
        // The reply comes back to onPostExecute under GET_NOTIFY_SETTING_REQ_CODE.
        Request.startRequest(this, "/UserCenter/getPushSet", GET_NOTIFY_SETTING_REQ_CODE, QueryNotificationSettingResponse.class, params1);
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), getString(R.string.notification_switcher), "");
    }

    /**
     * 刷新界面
     */
    private void refreshView(QueryNotificationSettingResponse response) {
        if (response == null || response.items == null) {
            return;
        }
        // Each item adds a row and also records its current status, so the map sent on pause
        // starts as a full copy of the server settings. For example, status 1 becomes "y" and any
        // other value becomes "n".
        for (QueryNotificationSettingResponse.NotificationSettingItem item : response.items) {
            View view = createNotifyItemView(item);
            initUpdateSettingParams(item);
            if (view != null) {
                llContainer.addView(view);
            }
        }
    }

    private void initUpdateSettingParams(QueryNotificationSettingResponse.NotificationSettingItem item) {
        // Created lazily; userId is put once so every update request carries it.
        if (updateSettingParams == null) {
            updateSettingParams = new HashMap<>();
            updateSettingParams.put("userId", AppState.userId);
        }

        // A null item only makes sure the map exists, which the toggle handlers rely on.
        if (item != null) {
            updateSettingParams.put(item.type, item.status == 1 ? "y" : "n");
        }

    }

    private View createNotifyItemView(QueryNotificationSettingResponse.NotificationSettingItem item) {
        View view = View.inflate(this, R.layout.item_notify_setting, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(item.text);

        SwitchView sbItem = (SwitchView) view.findViewById(R.id.sb_item);
        sbItem.setOpened(item.status == 1);
        sbItem.setOnStateChangedListener(this);
        // The tag lets the toggle handlers find which setting type a switch belongs to.
        sbItem.setTag(item);
        return view;
    }

    @Override
    protected void deferStartLoadingAnim() {
        // 判断是否需要加载
        if (mDeferLoad) {// 需要延时加载
            // If the screen is still offline, mDeferLoad stays set, so the load is tried again on
            // the next call.
            if (getNetWork() || getWifi()) {
                mDeferLoad = false;// 取消标志
                getNotificationSettingInfo();
            }
        }
    }


    @Override
    public void onPostExecute(Object obj, int taskId) {
        if (isFinishing()) {
            return;
        }

        // The loading animation stops for any reply, before the reply is checked.
        stopLoadingAnim();

        if (taskId == GET_NOTIFY_SETTING_REQ_CODE) {
            // Anything that is not a settings response, including null, shows the generic error
            // hint.
            if (obj == null || !(obj instanceof QueryNotificationSettingResponse)) {
                showDefaultErrorHint();
                return;
            }
            QueryNotificationSettingResponse response = (QueryNotificationSettingResponse) obj;
            if (TextUtils.equals("1", response.getCode())) {
                refreshView(response);
            } else {
                UiUtil.showToast(this, R.string.please_try_again);
            }
        }
    }

    @Override
    public void toggleToOn(SwitchView view) {
        // The listener itself applies the new position to the switch.
        view.toggleSwitch(true);
        // Needed after onPause has cleared the map.
        if (updateSettingParams == null) {
            initUpdateSettingParams(null);
        }
        isChanged = true;
        QueryNotificationSettingResponse.NotificationSettingItem item = (QueryNotificationSettingResponse.NotificationSettingItem) view.getTag();
        if (item != null) {
            updateSettingParams.put(item.type, "y");
        }
    }

    @Override
    public void toggleToOff(SwitchView view) {
        view.toggleSwitch(false);
        if (updateSettingParams == null) {
            initUpdateSettingParams(null);
        }
        isChanged = true;
        QueryNotificationSettingResponse.NotificationSettingItem item = (QueryNotificationSettingResponse.NotificationSettingItem) view.getTag();
        if (item != null) {
            updateSettingParams.put(item.type, "n");
        }
    }

}
