/*
 * Receives push SDK broadcasts and branches on the integer "action" extra. For 10001 it
 * acknowledges the message to the push SDK, decodes the payload bytes into a string and parses it
 * into a NotiBean. It passes "classChatNotic" announcements to GroupManager and posts a system
 * notification, except for "classAtMsg" messages while HomeActivity has an instance. For 10002 it
 * saves the client id to a local file. showNotification builds the notification, whose tap opens
 * SplashActivity with the raw payload.
 */
package com.gardenor.dasheng.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.igexin.sdk.PushManager;
import com.gardenor.Social.GroupManager;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.SplashActivity;
import com.gardenor.dasheng.api.ApiClient;
import com.gardenor.dasheng.bean.NotiBean;
import com.gardenor.dasheng.util.FileUtils;
import com.gardenor.dasheng.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收透传的消息
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = PushReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A missing "action" extra reads as 0 and falls to the default branch, doing nothing.
		LogUtil2.log(TAG, "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				// The bytes are decoded with the platform default charset.
				String data = new String(payload);
				LogUtil2.log(TAG, "透传消息:" + data);
				NotiBean message = null;
				try {
					message = ApiClient.parseNotiBean(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//提醒类消息
				boolean toShowNotification = true;
				if (message != null && message.getType().equals("classAtMsg")) {
					toShowNotification = HomeActivity.getInstance() == null;
				}
				// Announcements are handed on and, since toShowNotification stays true, also shown
				// as a notification.
				if (message != null && "classChatNotic".equals(message.getType())) {
					GroupManager.getInstance().handleAnnouncement(message.announceBean);
				}
				//新增的消息也要显示
				if (toShowNotification) {
					showNotification(context, data);
				}
			}

			break;

		case 10002:
			// 获取ClientID(CID)，保存到本地文件
			String cid = bundle.getString("clientid");
			LogUtil2.logError(TAG, "ClientID-->" + cid);
			// The id is stored under this file name through FileUtils.writeFile.
			FileUtils.writeFile(context, "GeTuiCliendId.txt", cid);
			break;

		default:
			break;
		}

	}

	private void showNotification(Context context, String notiInfo) {
		String title = "";
		try {
			JSONObject jsonObject = new JSONObject(notiInfo);
			// optString supplies the fallback text when the key is absent; if the payload is not
			// valid JSON, title stays empty.
			title = jsonObject.optString("title", "亲爱的学员,你今天学英语了吗?");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder noti = new NotificationCompat.Builder(context);

		Intent intent = new Intent(context, SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
//intent自带一个data字段，系统对比intent时，data, type, package 和 categories必须完全匹配。
//如果data相同，PendingIntent会被覆盖，点击通知时将无法得到对应的intent。
//所以我们应该把 传入的data变得“随机”。

		intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
		// The whole payload string travels to SplashActivity as the "notiInfo" extra.
		intent.putExtra("notiInfo", notiInfo);

		// The string resource id serves as a fixed request code; the per-call data URI keeps each
		// PendingIntent distinct, and FLAG_UPDATE_CURRENT refreshes extras on a match.
		PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setSmallIcon(R.drawable.icon).setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).setAutoCancel(true)
				.setContentIntent(contentIntent).setContentTitle("LinguaApp").setContentText(title);

		Notification notification = noti.build();

		// The millisecond time cast to int usually gives each notification its own id, so a new
		// one does not replace an earlier one; setAutoCancel removes it when tapped.
		notificationManager.notify((int) System.currentTimeMillis(), notification);
	}

}
