/*
 * Shows the in-class feedback dialog. The user ticks problem categories in three groups (voice,
 * video and chat) or types a description, and the dialog sends the report through ClassLogReporter
 * and then shows a result page. Category options are fetched from the server and kept in a static
 * cache that every instance shares; call-back dates are fetched each time the dialog is shown. The
 * uploadListener moves the UI through start, success and failure: it locks the checkboxes during
 * upload, then swaps the form for the result view. From the result view the user can open the
 * call-back form, which gets the phone number parsed from the upload result and the fetched dates.
 * Both server requests are tagged with this class and are cancelled when the dialog stops.
 */
package com.gardenor.ac.classlog.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.ac.classlog.ClassLogReporter;
import com.gardenor.ac.classlog.report.QuestionDateInfo;
import com.gardenor.ac.classlog.report.QuestionOptions;
import com.gardenor.ac.classlog.view.UploadProCallBackView;
import com.gardenor.ac.classlog.view.UploadResultView;
import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.request.PostRequest;
import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.afast.utils.IntentUtils;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.NetworkMonitor;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 上课时上传课中反馈弹层
 */
public class FeedbackDialog extends Dialog implements TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private TextView networkStatus, micStatus, cameraStatus;
    private LinearLayout voiceLayout;
    private LinearLayout videoLayout;
    private LinearLayout msgLayout;
    private Button submitButton;
    private EditText inputContent;
    /**
     * Holds the voice, video and chat option containers in that fixed order. The index must match
     * the lists in addOptionCheckBoxes and the keys in buildSelectionJson.
     */
    private ViewGroup[] checkBoxGroups;
    private ImageButton closeButton;

    private UploadResultView uploadResultView;
    private UploadProCallBackView callBackView;
    private ViewStub uploadSuccessStub; //显示上报成功或失败
    private View scrollContent;

    /**
     * Holds the call-back day and time choices from requestDates. It stays null until a response
     * with code 1 arrives and is passed as is to the call-back form.
     */
    private QuestionDateInfo dateOptions;

    private Activity activity;
    /**
     * Set by parseUploadButtons from the upload result and handed to the result and call-back
     * views.
     */
    private String phoneNumber;

    /**
     * Static, so options fetched by one dialog are reused by every later one. The options request
     * stops being sent once a response with code 1 has been cached.
     */
    public static QuestionOptions cachedOptions;

    public FeedbackDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        // The context must be an Activity or this cast throws ClassCastException. The Activity is
        // used later to show the loading indicator and toasts.
        activity = (Activity) context;
        // Content is set here so the window can be sized now; views are looked up later in
        // onCreate.
        setContentView(R.layout.dialog_upload_issue);
        setCanceledOnTouchOutside(false);
        initWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because it fills checkBoxGroups and the status views that the
        // next two calls use.
        initViews();
        initNetworkStatus();
        if (cachedOptions != null) {
            addOptionCheckBoxes(cachedOptions);
        } else {//没有缓存就请求数据
            // 请求反馈问题选项
            PostRequest req = OkGo.<BaseResp<QuestionOptions>>post(ServerConfig.serverUrl + "/ReportQuestion/getClassQuestionOptions")
                    .params("userId", AppState.userId);
            // Tagging with the class lets onStop cancel this request through cancelTag.
            req.tag(getClass());
            req.execute(new JsonBizCallback<BaseResp<QuestionOptions>>() {
                @Override
                public void onSuccessBiz(BaseResp<QuestionOptions> resp) {
                    handleOptionsResponse(resp);
                }

                @Override
                public void onErrorBiz(int errno, String msg) {
                    LevelLogger.debug("question", "请求问题类型失败");
                }
            });
        }
    }

    /**
     * 获取当前网络状态
     */
    private void initNetworkStatus() {
        //是否打开了wifi
        boolean isWifiEnable = NetUtil.isWIFIConnection(MainApplication.inst());
        // Wi-Fi is checked first, so a device connected to both Wi-Fi and mobile data shows Wi-Fi.
        if (isWifiEnable) {
            networkStatus.setText("Wi-Fi");
            networkStatus.setTextColor(Color.parseColor("#1e1e1e"));
            Drawable d = MainApplication.inst().getResources().getDrawable(R.drawable.icon_network_wifistatus);
            // setCompoundDrawables needs bounds already set on the drawable, so the icon is given
            // a 26 dp square here.
            d.setBounds(0, 0, DisplayUtil.dip2px(getContext(), 26), DisplayUtil.dip2px(getContext(), 26));
            networkStatus.setCompoundDrawables(d, null, null, null);
        } else {
            boolean isMobileEnable = NetUtil.isMobileConnection(MainApplication.inst());
            if (isMobileEnable) {
                networkStatus.setText("3G/4G");
                networkStatus.setTextColor(Color.parseColor("#1e1e1e"));
                Drawable d = MainApplication.inst().getResources().getDrawable(R.drawable.icon_network_4gstatus);
                d.setBounds(0, 0, DisplayUtil.dip2px(getContext(), 26), DisplayUtil.dip2px(getContext(), 26));
                networkStatus.setCompoundDrawables(d, null, null, null);
            } else {
                // With no connection only the text and colour change; no icon is set.
                networkStatus.setText("未开启");
                networkStatus.setTextColor(Color.parseColor("#ff7373"));
            }
        }
        //给 麦克风添加监听器
        NetworkMonitor.addListener(MainApplication.inst(), new NetworkMonitor.NetworkListener() {
            @Override
            public void onStatusChanged(boolean enable) {
                // 麦克风状态
                if (enable) {
                    micStatus.setText("正常");
                    micStatus.setTextColor(Color.parseColor("#1e1e1e"));
                } else {
                    micStatus.setText("未开启");
                    micStatus.setTextColor(Color.parseColor("#ff7373"));
                }
            }
        });
        //摄像头状态
        if (NetworkMonitor.isEnabled(MainApplication.inst())) {
            cameraStatus.setText("正常");
            cameraStatus.setTextColor(Color.parseColor("#1e1e1e"));
        } else {
            cameraStatus.setText("未开启");
            cameraStatus.setTextColor(Color.parseColor("#ff7373"));
        }
    }

    /**
     * Adds one CheckBox per option item to the matching group: items from lists[i] go into
     * checkBoxGroups[i].
     */
    private void addOptionCheckBoxes(QuestionOptions qo) {
        int mg = DisplayUtil.dip2px(getContext(), 10);
        int h = DisplayUtil.dip2px(getContext(), 40);
        // Uses the same voice, video, chat order as checkBoxGroups. Because this is a raw List
        // array, each element has to be cast below.
        List[] lists = {qo.voiceList, qo.videoList, qo.chatList};
        for (int i = 0; i < 3; i++) {
            for (Object aObj : lists[i]) {
                QuestionOptions.QuestionItem item = (QuestionOptions.QuestionItem) aObj;
                CheckBox checkBox = new CheckBox(getContext());
                checkBox.setButtonDrawable(R.drawable.red_cb_selector);
                checkBox.setTextColor(Color.parseColor("#1e1e1e"));
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                checkBox.setEllipsize(TextUtils.TruncateAt.END);
                checkBox.setSingleLine(true);
                checkBox.setPadding(mg, 0, 0, 0);
                checkBox.setGravity(Gravity.CENTER_VERTICAL);
                checkBox.setCompoundDrawablePadding(mg);
                checkBox.setOnCheckedChangeListener(this);
                checkBox.setText(item.text);
                // The option id is boxed into an Integer tag, which buildSelectionJson casts back
                // and reports.
                checkBox.setTag(item.id);
                // Width 0 with weight 1 gives every checkbox in a group an equal share of the
                // group's width.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams
                        (0, h, 1f);
                ViewGroup vg = checkBoxGroups[i];
                vg.addView(checkBox, param);
            }
        }
    }

    /**
     * Sizes the window to a fixed 1060:620 shape based on screen height. If there is no window, it
     * returns without sizing.
     */
    private void initWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        float bfb = 1;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Height is 620/750 of the screen height. For example, 1080 px gives 620*1080/750 = 892.8,
        // truncated to 892.
        lp.height = (int) (620 * dm.heightPixels * bfb / 750);
        //按照高度的比例设置宽度，宽高比为1060/620
        lp.width = (int) (1060 * lp.height * bfb / 620);
        dialogWindow.setAttributes(lp);
    }

    private void initViews() {
        scrollContent = findViewById(R.id.scroll_content);
        closeButton = findViewById(R.id.btn_close);
        micStatus = findViewById(R.id.tv_mic_status);
        networkStatus = findViewById(R.id.tv_network_status);
        cameraStatus = findViewById(R.id.tv_camera_status);
        voiceLayout = findViewById(R.id.gv_voice);
        videoLayout = findViewById(R.id.gv_video);
        msgLayout = findViewById(R.id.gv_msg);
        inputContent = findViewById(R.id.et_input_content);
        submitButton = findViewById(R.id.btn_submit);
        // Stays disabled until updateSubmitButton sees text or a checked option.
        submitButton.setEnabled(false);
        inputContent.addTextChangedListener(this);
        // The order here fixes the index used by addOptionCheckBoxes, buildSelectionJson and
        // hasCheckedOption.
        checkBoxGroups = new ViewGroup[]{voiceLayout, videoLayout, msgLayout};
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        //拿到上报结果视图
        uploadSuccessStub = findViewById(R.id.vs_upload_success);
        uploadResultView = findViewById(R.id.v_upload_result);
        callBackView = findViewById(R.id.v_call_back);

        // Only the will-call-back control is handled; it swaps the result view for the call-back
        // form.
        uploadResultView.setmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击上报结果 内的 控件事件
                if (view.getId() == R.id.tv_will_call_back) {
                    uploadResultView.setVisibility(View.GONE);
                    // phoneNumber and dateOptions hold whatever the last upload result and date
                    // request left. dateOptions may still be null if no date response with code 1
                    // has arrived.
                    callBackView.setmPhoneNum(phoneNumber);
                    callBackView.setData(dateOptions);
                    callBackView.setVisibility(View.VISIBLE);
                    UploadProCallBackView.UploadStatusListener listener = new UploadProCallBackView.UploadStatusListener() {
                        @Override
                        public void onSubmitStart() {//上报开始
                            UiUtil.showLoading(activity);
                        }

                        @Override
                        public void onSubmitSuccess() {//上报结束
                            UiUtil.dismissLoading();
                            // A successful call-back request closes the whole dialog.
                            dismiss();
                        }

                        @Override
                        public void onSubmitFailure() {//上报失败
                            UiUtil.dismissLoading();
                        }
                    };
                    //设置上报监听器
                    callBackView.setmUploadCallBackListener(listener);
                }
            }
        });
        // Dates are requested on every show, not only on create, so each showing asks for fresh
        // choices.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                requestDates();
            }
        });
        DataCollect.onPvEvent(getContext().getApplicationContext(), "PG_class_feedback_page");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any checkbox toggle rechecks whether submit may be enabled.
        updateSubmitButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        // The text is trimmed, so spaces alone do not count as a description. Either real text or
        // one checked option enables submit.
        boolean hasContent = !TextUtils.isEmpty(inputContent.getText().toString().trim()) || hasCheckedOption();
        submitButton.setEnabled(hasContent);
    }

    /**
     * 构建上报选择文本。
     */
    private String buildSelectionJson() {
        // One list is reused for all three groups and cleared after each, so ids never carry over
        // from one key into the next.
        List<Integer> list = new ArrayList<>(3);
        String keys[] = new String[]{"voice", "video", "chat"};
        int size = checkBoxGroups.length;
        int len;
        JSONObject json = new JSONObject();
        ViewGroup vg;
        for (int i = 0; i < size; i++) {
            vg = checkBoxGroups[i];
            len = vg.getChildCount();
            CheckBox cb;
            for (int j = 0; j < len; j++) {
                cb = (CheckBox) vg.getChildAt(j);
                if (cb.isChecked()) {
                    // This cast matches the Integer tag set in addOptionCheckBoxes.
                    list.add((Integer) cb.getTag());
                }
            }
            // 转为json数组
            try {
                // Every key is put once per group, even when nothing in that group is checked. For
                // example, checking voice options tagged 1 and 4 puts those ids under voice only.
                json.put(keys[i], ListUtils.toJsonArray(list));
            } catch (Exception e) {
                e.printStackTrace();
            }
            list.clear();
        }
        return json.toString();
    }

    /**
     * 这里层级较深，多个逻辑，写在一起
     */
    private void setCheckBoxesDisabled(boolean disable) {
        for (ViewGroup vg : checkBoxGroups) {
            setCheckBoxState(vg, disable);
        }
    }

    /**
     * When disabling, checked boxes keep dark text with the disabled drawable and unchecked ones
     * turn grey, so the chosen options stay readable during upload. Enabling restores the selector
     * drawable and dark text used when the boxes were created.
     */
    private void setCheckBoxState(ViewGroup vg, boolean disable) {
        CheckBox cb;
        int len = vg.getChildCount();
        for (int i = 0; i < len; i++) {
            cb = (CheckBox) vg.getChildAt(i);
            if (disable) {
                //如果是选中状态，就设置字体和背景颜色
                if (cb.isChecked()) {
                    cb.setButtonDrawable(R.drawable.cb_bg_disable);
                    cb.setTextColor(Color.parseColor("#1e1e1e"));
                } else {//如果是未选中，就设置字体和背景
                    cb.setButtonDrawable(R.drawable.bg_cb_unselect);
                    cb.setTextColor(Color.parseColor("#b7b7b7"));
                }
                //设置不可点击状态
                cb.setEnabled(false);
            } else {
                // 外部点击上传时设置默认可点击状态
                cb.setButtonDrawable(R.drawable.red_cb_selector);
                cb.setTextColor(Color.parseColor("#1e1e1e"));
                cb.setEnabled(true);
            }
        }
    }

    private boolean hasCheckedOption() {
        ViewGroup vg;
        int len;
        // The bound 3 matches the three groups in checkBoxGroups. The method returns on the first
        // checked box it finds.
        for (int i = 0; i < 3; i++) {
            vg = checkBoxGroups[i];
            len = vg.getChildCount();
            for (int j = 0; j < len; j++) {
                if (((CheckBox) vg.getChildAt(j)).isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Close is matched by id and submit by reference. The customer service id belongs to the
        // page inflated from uploadSuccessStub, which registers this dialog as its click listener.
        if (v.getId() == R.id.btn_close) {//这里是关闭按钮
            dismiss();
        } else if (v == submitButton) { //上报按钮
            // With no network, the failure path of uploadListener is called directly. Its null
            // result makes parseUploadButtons return null, so the result view gets no buttons.
            if (!NetUtil.isNetworkAvailable(getContext())) {//判断网络
                uploadListener.onFailure(null);
                return;
            }
            String desc = inputContent.getText().toString().trim();
            // Applies the same rule as updateSubmitButton: submitting needs a trimmed description
            // or at least one checked option.
            if (TextUtils.isEmpty(desc) && !hasCheckedOption()) {
                UiUtil.showToast2(activity, "请选择问题类型或输入问题描述");
                return;
            }
            // json格式为: {"voice":[1, 4, 7], "video":[2,3], "chat": [7,8]}
            String userSelect = buildSelectionJson();
            //打印选择的问题
            LevelLogger.debug("wh", "userSelect = " + userSelect);
            // 上报反馈
            ClassLogReporter.start(getContext(), userSelect, desc, AppState.scheduleStartTime, "", uploadListener);
            MobclickAgent.onEvent(getContext(), "classfeedback", "点击提交量");
        } else if (v.getId() == R.id.fl_connect_kefu) {
            // 拨打客服热线
            IntentUtils.telPhoneCall(getContext(), DensityUtil.getServicePhone());
            MobclickAgent.onEvent(getContext(), "chclick", "客服热线点击量");
        }
    }

    /**
     * 请求日期，以供反馈提交后回电选择
     */
    private void requestDates() {
        // Results go to handleDatesResponse. Failures are ignored, so dateOptions keeps its
        // previous value.
        PostRequest request = OkGo.<BaseResp<QuestionDateInfo>>post(ServerConfig.serverUrl + "/ReportQuestion/getDateAndTime")
                .params("userId", AppState.userId);
        request.tag(getClass());
        request.execute(new JsonBizCallback<BaseResp<QuestionDateInfo>>() {
            @Override
            public void onSuccessBiz(BaseResp<QuestionDateInfo> resp) {
                handleDatesResponse(resp);
            }

            @Override
            public void onErrorBiz(int errno, String msg) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        //关闭反馈弹层时，隐藏缓冲的进度条
        UiUtil.dismissLoading();
        // Cancels any pending options and dates requests, since both are tagged with this class.
        OkGo.getInstance().cancelTag(getClass());
    }

    /**
     * 处理QuestionOptions数据
     */
    private void handleOptionsResponse(BaseResp<QuestionOptions> resp) {
        // Code 1 counts as success. The result is cached statically before the checkboxes are
        // built, so later dialogs skip the request.
        switch (resp.code) {
            case 1:
                cachedOptions = resp.res;
                addOptionCheckBoxes(resp.res);
                break;
            default:
                LevelLogger.debug("question", "请求问题类型失败");
                break;
        }
    }

    /**
     * 处理上报结果日期数据
     */
    private void handleDatesResponse(BaseResp<QuestionDateInfo> resp) {
        // Only code 1 replaces dateOptions; other codes keep the current value, which
        // refreshUploadResult then checks.
        switch (resp.code) {
            case 1:
                dateOptions = resp.res;
                break;
            default:
                break;
        }
    }

    /**
     * Reporter callbacks. Each one returns early when the dialog is no longer showing, so a result
     * that arrives after dismissal changes no views.
     */
    private ClassLogReporter.ReportListener uploadListener = new ClassLogReporter.ReportListener() {
        @Override
        public void onSuccess(String json) {
            if (!isShowing()) {
                // dialog不可显示时不展示结果
                return;
            }
            // 上传结束，恢复checkBox可点击
            setCheckBoxesDisabled(false);
            submitButton.setEnabled(true);
            UiUtil.dismissLoading();
            //隐藏头部
            scrollContent.setVisibility(View.INVISIBLE);
            // A ViewStub can be inflated only once, so the field is cleared after inflating. Later
            // results reuse the page set up by the first result.
            if (uploadSuccessStub != null) {
                View success = uploadSuccessStub.inflate();
                uploadSuccessStub = null;
                success.findViewById(R.id.fl_connect_kefu).setOnClickListener(FeedbackDialog.this);
                MobclickAgent.onEvent(FeedbackDialog.this.getContext(), "chclick", "上报成功页面展示量");
            }
            //展示反馈成功页
            uploadResultView.setVisibility(View.VISIBLE);
            // Arguments are evaluated left to right, so parseUploadButtons stores phoneNumber
            // before it is read here. The view therefore gets the number from this result.
            uploadResultView.showResult(true, parseUploadButtons(json), phoneNumber);
            refreshUploadResult();
        }

        @Override
        public void onFailure(String json) {
            if (!isShowing()) {
                return;
            }
            // 上传结束，恢复checkBox可点击
            setCheckBoxesDisabled(false);
            submitButton.setEnabled(true);
            UiUtil.dismissLoading();
            scrollContent.setVisibility(View.INVISIBLE);
            // Only the first inflation sets the failure icon and text; after that the page is
            // reused unchanged.
            if (uploadSuccessStub != null) {
                ImageView status;
                TextView title;
                View success = uploadSuccessStub.inflate();
                uploadSuccessStub = null;
                success.findViewById(R.id.fl_connect_kefu).setOnClickListener(FeedbackDialog.this);
                status = success.findViewById(R.id.im_upload_status);
                title = success.findViewById(R.id.tv_success_text);
                status.setImageResource(R.drawable.icon_upload_fail);
                title.setText("上报失败，建议检查网络后重新尝试");
                title.setTextColor(Color.parseColor("#FD7476"));
            }
            uploadResultView.setVisibility(View.VISIBLE);
            uploadResultView.showResult(false, parseUploadButtons(json), phoneNumber);
            refreshUploadResult();
        }

        @Override
        public void onStart() {
            if (!isShowing()) {
                return;
            }
            // Locks the form for the upload; both success and failure unlock it again.
            setCheckBoxesDisabled(true);
            submitButton.setEnabled(false);
            UiUtil.showLoading(activity);
        }
    };

    /**
     * 解析上报结果的按钮及内容
     */
    private List<UploadResultView.ResultOption> parseUploadButtons(String json) {
        // A null or empty result gives null, which is also what the no-network path passes in.
        if (json == null) {
            return null;
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<UploadResultView.ResultOption> buttons = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            // phoneNumber is stored before the buttons are read, so it is kept even if a later
            // entry fails to parse.
            phoneNumber = obj.optString("phoneNumber");
            JSONArray arr = obj.optJSONArray("buttons");
            // A missing buttons array yields an empty list rather than null.
            int len = arr == null ? 0 : arr.length();
            for (int i = 0; i < len; i++) {
                obj = arr.getJSONObject(i);
                UploadResultView.ResultOption item = new UploadResultView.ResultOption();
                item.type = obj.optInt("enable");
                item.value = obj.optString("title");
                item.label = obj.optString("type");
                buttons.add(item);
            }
            return buttons;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed JSON returns null instead of a partial list.
        return null;
    }

    private void fillTestData() {
        dateOptions = new QuestionDateInfo();
        List<QuestionDateInfo.DayInfo> dates = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            QuestionDateInfo.DayInfo day = new QuestionDateInfo.DayInfo();
            day.dateTime = i;
            if (i == 0) {
                day.dayName = "今天";
            } else if (i == 1) {
                day.dayName = "明天";
            } else if (i == 2) {
                day.dayName = "后天";
            }
            day.dateTime = i;
            day.hours = buildTimeSlots(i);
            dates.add(day);
        }
        dateOptions.dates = dates;
        dateOptions.remindMsg = "测试数据";
    }

    private List<QuestionDateInfo.TimeSlot> buildTimeSlots(int dateType) {
        List<QuestionDateInfo.TimeSlot> slots = new ArrayList<>();
        QuestionDateInfo.TimeSlot slot;
        if (dateType == 0) {
            slot = new QuestionDateInfo.TimeSlot();
            slot.value = "立即回电";
            slot.type = "immediately";
            slot.enable = 0;
            slots.add(slot);
        }
        for (int i = 0; i < 6; i++) {
            slot = new QuestionDateInfo.TimeSlot();
            slot.value = "0" + i + ":00";
            slot.type = "appointment";
            slot.enable = 0;
            slots.add(slot);
        }
        return slots;
    }

    private void refreshUploadResult() {
        // The call-back entry is hidden when there are no dates, for example before the dates
        // request succeeds or when it returns an empty list.
        if (dateOptions == null || dateOptions.dates == null || dateOptions.dates.size() == 0) {
            //有回电信息才显示 回电
            uploadResultView.setTvWillCallBackVisibility(View.GONE);
        } else {
            uploadResultView.setVisibility(View.VISIBLE);
        }
    }


}
