/*
 * Handles callbacks from the push SDK. A pass-through message is acknowledged to the SDK and its
 * payload decoded to a string. The string is parsed through UserDao only to decide whether to skip
 * the notification; otherwise addNotification posts one that opens SplashActivity with the raw
 * string as the notiInfo extra. The client id the SDK reports is saved to a local file, and the
 * other callbacks do nothing.
 */
package com.gardenor.dasheng.core.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.SplashActivity;
import com.gardenor.dasheng.bean.NotiBean;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.FileUtil;
import com.gardenor.dasheng.util.LevelLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushIntentService extends GTIntentService {
    private static final String TAG = "PushIntentService";

    /**
     * onReceiveMessageData 处理透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // These ids are used only for the log line. The feedback receipt is sent before the
        // payload is checked, so a message with a null payload is still acknowledged; the returned
        // boolean is only logged.
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        LevelLogger.debug(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid + " \nbackResult = " + result);

        if (payload == null) {
            LevelLogger.error(TAG, "receiver payload = null");
        } else {
            // new String(payload) decodes with the platform default charset, which on Android is
            // UTF-8.
            String data = new String(payload);
            LevelLogger.debug(TAG, "透传消息:" + data);

            NotiBean notiBean = null;
            // A JSON error leaves notiBean null, which makes the check below false, so the
            // notification is still posted.
            try {
                notiBean = UserDao.parseNotification(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 首页已打开时，上课消息不再显示通知
            boolean isNeedShow = notiBean != null && notiBean.getType().equals("classAtMsg") && HomeActivity.getInstance() != null;
            // Type "classAtMsg" while HomeActivity.getInstance() is non-null gives true, and
            // nothing is posted; any other type, or no home instance, posts the notification.
            if (!isNeedShow) {
                addNotification(context, data);
            }
        }
    }

    /**
     * onReceiveClientId -> "接收 cid "
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Each id the SDK reports is logged at error level and written through FileUtil to the
        // same file name, GeTuiCliendId.txt.
        LevelLogger.error(TAG, "ClientID-->" + clientid);
        //把获取到的个推Id存在本地
        FileUtil.writeToFile(context, "GeTuiCliendId.txt", clientid);
    }

    /**
     * 通知消息送达
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    /**
     * 通知被点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    /**
     * 命令回调
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    /**
     * 当前CID在线状态
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    /**
     * Service PID
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    /**
     * 添加通知到通知栏
     *
     * @param context
     * @param notiInfo
     */
    private void addNotification(Context context, String notiInfo) {
        // Stays empty if notiInfo is not valid JSON; valid JSON without a title key gets the fixed
        // fallback text.
        String msgContent = "";
        try {
            JSONObject jsonObject = new JSONObject(notiInfo);
            msgContent = jsonObject.optString("title", "亲爱的学员,你今天学英语了吗?");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NotificationManager mNotificationManager = (NotificationManager) //
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager the message is dropped.
        if (null == mNotificationManager) {
            return;
        }
        //在android8.0以上必须创建channel通道，否则无法展示通知
        //创建Channel
        final String channelId = "talk51-push";
        // Creating a channel whose id already exists does not add a second one, so this runs for
        // every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "上课提醒", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,channelId);
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The timestamp in the data URI makes each Intent unequal under Intent.filterEquals, so
        // each message gets its own PendingIntent and FLAG_UPDATE_CURRENT does not overwrite an
        // earlier notification's notiInfo extra.
        intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
        intent.putExtra("notiInfo", notiInfo);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The title is fixed and the text is the JSON title or fallback. Auto-cancel removes the
        // notification once tapping opens SplashActivity.
        mBuilder.setSmallIcon(R.drawable.icon).setWhen(System.currentTimeMillis()).setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE).setAutoCancel(true).setContentIntent(pendingIntent).setContentTitle("LessonApp").setContentText(msgContent);

        // 每条通知使用不同的id
        mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
    }
}
