/*
 * Provides the chat pane of a one-to-one call. Typed text is wrapped in a JSON chat command and
 * sent to the peer named by getOtherName. Each chat command the SDK reports back, inbound or
 * outbound, that parses becomes a ChatRecord in AppConfig.chatRecords, and the list is then
 * refreshed. A page-change command only raises a toast with the page number. getInstance hands out
 * one shared fragment, replaced when the application flags a new call and dropped by onDestroy.
 * initView must run before messages arrive, since it creates the adapter and registers the
 * fragment as an SDK client listener.
 */
package com.gardenor.ac;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardenor.chat.bean.ChatContent;
import com.gardenor.chat.bean.ChatRecord;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.kid.baseui.BaseFragment;
import com.lorlator.mobile.util.Logger2;
import com.yy.sdk.IClientListener;
import com.yy.sdk.YYMobileSDK.ClientError;
import com.yy.sdk.YYMobileSDK.MSG_DIRECTION;
import com.yy.sdk.YYMobileSDK.MSG_FAILED_REASON;
import com.yy.sdk.YYMobileSDK.TrasmitMessageRes;
import com.yy.sdk.YYMobileSDK.UserState;
import com.yy.sdk.outlet.Call;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupCall;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 消息Fragment
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class MsgFragment extends BaseFragment implements View.OnClickListener, IClientListener {

    static final String TAG = MsgFragment.class.getSimpleName();
    private ListView listView;
    private Button sendButton;
    private EditText inputField;
    private MsgAdapter adapter;
    ArrayList messages;

    private View rootView;

    /**
     * Shared by getInstance; onDestroy clears it only while it still refers to the fragment being
     * destroyed.
     */
    private static MsgFragment instance = null;


    public static MsgFragment getInstance() {
        // A fresh fragment is made for each new call, and the flag is reset so later calls in the
        // same call reuse it.
        if (instance == null || MainApplication.inst().isNewCall()) {
            instance = new MsgFragment();
            MainApplication.inst().setNewCall(false);
        }
        return instance;
    }

    /**
     * 正则表达式
     */
    private String messagePattern = "^\\{[a-zA-Z0-9]+\\.[a-zA-Z]+\\}&";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ac_msg;
    }

    @Override
    public void initView(View root) {
        rootView = root;
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        inputField = (EditText) rootView.findViewById(R.id.et_content);
        ((View) rootView.findViewById(R.id.btn_comm).getParent()).setVisibility(View.GONE); // the call chat has no 常用语
        rootView.findViewById(R.id.tv_msg_close).setVisibility(View.GONE); // nor a 关闭: 消息 and 讲义 switch its pane

        listView = (ListView) rootView.findViewById(R.id.lv_msg);
        adapter = new MsgAdapter(MsgFragment.this);
        listView.setAdapter(adapter);

        // It also registers this fragment for SDK
        // client callbacks such as on1v1MessageRes.
        MainApplication.inst().mMobileSdk.addClientListener(MsgFragment.this);
        // The send button is the only view that gets a click listener.
        setEventListener();
    }

    @Override
    public void initParam(Bundle args) {
    }

    @Override
    public void loadData() {
    }

    public void setEventListener() {
        sendButton.setOnClickListener(this);
    }

    public void refreshList() {
        // adapter is null until initView runs, so a refresh before that does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Selecting index count minus one scrolls to the newest row.
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_send:
            sendMessage();
            // The field is cleared unless sendMessage refused for lack of a peer id, so the typed
            // text is then kept.
            if (!TextUtils.isEmpty(MainApplication.inst().getOtherName())) {
                inputField.setText("");
            }
            break;
        default:
            break;
        }
    }

    private void sendMessage() {
        // The text is trimmed, so input made only of spaces is treated as empty.
        String message = inputField.getText().toString().trim();

        // The outer map carries cmd, content and course_id, and content holds the sender fields
        // and the text.
        HashMap map = new HashMap();
        HashMap mapTemp = new HashMap();
        mapTemp.put("photoPath", "");
        // The sender id is the login name with an "S_" prefix, so login name "amy" is sent as
        // "S_amy".
        mapTemp.put("userId", "S_" + MainApplication.inst().loadLoginedName());
        mapTemp.put("font_opt", "ft=宋体|cr=0|hi=9|bd=0|it=0|ul=0");
        // "kk" is a 24-hour field, so 14:05:09 is written as 14:05:09.
        mapTemp.put("send_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()));
        mapTemp.put("msg", message);
        mapTemp.put("spokenman", "demo_user");
        // on1v1MessageRes tests for this same cmd string, so the echoed copy of a sent message is
        // parsed as chat.
        map.put("cmd", "$Airclass_Chat_$_1v1msg$:");
        map.put("content", mapTemp);
        map.put("course_id", AppConfig.courseId);

        // The peer id is checked before the text, so with no peer even an empty message only gets
        // the toast.
        if (TextUtils.isEmpty(MainApplication.inst().getOtherName())) {
            Toast.makeText(getActivity(), "连接老师的ID为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(message)) {
            ForegroundColorSpan textColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.black));
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder("请输入发送消息的内容");
            // The black span covers the whole hint text shown as the field's error.
            ssBuilder.setSpan(textColorSpan, 0, "请输入发送消息的内容".length(), 0);
            inputField.requestFocus();
            inputField.setError(ssBuilder);
        } else {
            Logger2.debug(TAG, new Gson().toJson(map));
            // sendMessage itself adds nothing to chatRecords; list entries are made only in
            // on1v1MessageRes.
            MainApplication.inst().mMobileSdk.send1v1Message(
                    MainApplication.inst().getOtherName(), new Gson().toJson(map).getBytes());
        }
    }

    @Override
    public void on1v1MessageRes(long seq, String fromUser, byte[] msgByte, long time,
            MSG_DIRECTION direction, MSG_FAILED_REASON failReason) {
        // The SDK keeps the last chat that registered; one no longer on a screen drops the message.
        if (getActivity() == null) {
            return;
        }
        // The record's time is the local time of receipt, not the time value passed by the SDK.
        long sTime = System.currentTimeMillis();
        ChatRecord record = new ChatRecord();
        ChatContent content = new ChatContent();

        try {
            // A body that is not valid JSON, or has no cmd field, throws JSONException, and the
            // message is dropped by the catch below.
            JSONObject json = new JSONObject(new String(msgByte, "UTF-8"));

            // 获取到解析的cmd协议类型
            String cmdType = json.getString("cmd");
            String message = null;

            Logger2.info("dg", "json>>>  " + json);

            // 聊天消息
            if ("$Airclass_Chat_$_1v1msg$:".equals(cmdType)) {
                Logger2.info("dg", json.toString());

                // getString throws if any of these content fields is missing, so such a message is
                // dropped before it is saved.
                JSONObject obj = json.getJSONObject("content");
                content.setFontOpt(obj.getString("font_opt")); // 字体配置
                content.setPhotoPath(obj.getString("photoPath")); // 图片路径
                // The face path is always stored empty.
                content.setFacePath(""); // 表情路径
                content.setSpokenman(obj.getString("spokenman"));
                content.setUserId(obj.getString("userId"));
                message = obj.getString("msg");
                content.setMsg(message);

                // 保存收到的消息
                saveReceivedMessage(seq, fromUser, direction, failReason, sTime, record, content);

                // The user's own message comes back once sent (outbound): listed, not shown as the teacher's.
                if (direction == MSG_DIRECTION.MSG_DIR_INBOUND) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }

            // 翻页消息
            if ("$Pdf_Change_$_1v1msg$:".equals(cmdType)) {
                JSONObject obj = json.getJSONObject("content");
                // The page number arrives zero-based, so a current of "0" is shown as page 1.
                int index = Integer.parseInt(obj.getString("current")) + 1;
                Toast.makeText(getActivity(), "老师翻到教材第" + index + "页", Toast.LENGTH_LONG)
                        .show();

            }
        } catch (JSONException e) {
            // Parse errors are only printed; nothing is saved or shown for that message.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    private void saveReceivedMessage(long seq, String fromUser, MSG_DIRECTION direction,
            MSG_FAILED_REASON failReason, long sTime, ChatRecord record, ChatContent content) {
        // Fills the record passed in from the parsed content, using seq as the message id and the
        // receipt time as its time.
        record.setContent(content);
        record.setMsgId(String.valueOf(seq));
        record.setTime(String.valueOf(sTime));
        record.setFromUser(fromUser);
        record.setDirection(direction.toString());
        record.setFailedReason(failReason.toString());

        // The type tells the sender apart: a record from the peer named by getOtherName gets "1",
        // and any other sender, such as the user's own echoed message, gets "2".
        if (MainApplication.inst().getOtherName().equals(fromUser)) {
            record.setType(String.valueOf(1));
        } else {
            record.setType(String.valueOf(2));
        }

        Logger2.debug(TAG, "发送一次>>>>>>>>>>>>>>>>>>>>  ");
        // The record goes into the shared static list in AppConfig, then refreshList notifies the
        // adapter and scrolls to the end.
        AppConfig.chatRecords.add(record);
        refreshList();
    }

    @Override
    public void onClientStarted() {
    }

    @Override
    public void onClientReconnecting() {
    }

    @Override
    public void onClientFailed(ClientError error) {
    }

    @Override
    public void onClientKicked() {
    }

    @Override
    public void onClientRecvTransmitMessage(String userId, String message) {
    }

    @Override
    public void onClientTransmitMessageRes(int seq,
            TrasmitMessageRes res) {
    }

    @Override
    public void onIncomingCall(Call call) {
    }

    @Override
    public void onIncomingGroupCall(GroupCall call) {
    }

    @Override
    public void onMissIncomingCall(String user) {
    }

    @Override
    public void onCreateGroupResult(Group group, boolean isRequest) {
    }

    @Override
    public void onFetchAllGroupInfoRes(List rooms, boolean isRequest) {
    }

    @Override
    public void onUserQueryResult(String user, UserState state) {
    }

    /**
     * 拆分信息
     * 
     * @param array 信息字符串
     * @param arrayList 要存放的集合
     * @param index 索引
     */
    final void splitMessage(String[] array, ArrayList arrayList, int index) {
        // 如果是表情结构
        if (array[index].startsWith("{") && array[index].endsWith("}")
                && array[index].matches(messagePattern)) {
            arrayList.add(array[index]);
            Log.i("dg", array[index]);

        }
        // 表情结构加文字
        else if ((array[index].contains("{") && array[index].contains("}]"))) {
            // An element that holds "{" and "}]" is split on "]", which removes the brackets, and
            // each piece is classified again by the same rules.
            String[] array2 = array[index].split("]");
            for (int i = 0; i < array2.length; i++) {
                splitMessage(array2, arrayList, i);
            }
        }
        // 文字结构
        else {
            // Anything else is added unchanged as plain text.
            arrayList.add(array[index]);
            Log.i("dg", array[index]);
        }
    }

    /**
     * 根据字符串创建文件路径
     * 
     * @param str 根据字符串生成文件路径
     * @return 文件路径字符串
     */
    final String buildFilePath(String str) {
        // The first character and the next two become two directory levels, so "abcdef" maps to
        // basePath + "a/bc/abcdef"; a string shorter than three characters makes substring throw.
        String first = str.substring(0, 1);
        String second = str.substring(1, 3);
        String path = AppConfig.basePath + first + "/" + second + "/" + str;

        return path;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer fragment that getInstance has already made stays in place, because only a
        // matching instance is cleared.
        if (instance == MsgFragment.this) {
            instance = null;
        }

    }
}
