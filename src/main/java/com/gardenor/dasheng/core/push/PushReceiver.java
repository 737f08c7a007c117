/*
 * Receives broadcasts from the Getui push SDK. For action 10001 it sends a receipt for the
 * message, parses the pass-through payload, and may post a system notification that opens
 * SplashActivity with the payload attached. For action 10002 it writes the client ID to a file.
 * Other actions are ignored.
 */
package com.gardenor.dasheng.core.push;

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
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.SplashActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.bean.NotiBean;
import com.gardenor.dasheng.social.SocialManager;
import com.gardenor.dasheng.util.FileUtil;
import com.gardenor.dasheng.util.LevelLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类说明：个推消息接收
 * 
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = PushReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		LevelLogger.debug(TAG, "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				// Decodes the bytes with the platform default charset.
				String data = new String(payload);
				LevelLogger.debug(TAG, "透传消息:" + data);
				boolean needNotice = true;
				NotiBean notiBean = null;
				try {
					notiBean = UserDao.parseNotification(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 如果是课中消息, 并且首页已存在 就不显示通知
				if (notiBean != null
						&& notiBean.getType().equals("classAtMsg")) {
					if (HomeActivity.getInstance() == null) {
						needNotice = true;
					} else {
						needNotice = false;
					}
				}
				// Class chat announcements are passed to SocialManager, and a notification is
				// still posted for them as well.
				if (notiBean != null
						&& "classChatNotic".equals(notiBean
								.getType())) {
					SocialManager.getInstance().handleAnnounce(notiBean.announceBean);
				}
				if (needNotice) {
					addNotification(context, data);
				}
			}
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			LevelLogger.error(TAG, "ClientID-->" + cid);
			// Saves the client ID in GeTuiCliendId.txt.
			FileUtil.writeToFile(context, "GeTuiCliendId.txt", cid); // 保存客户端id
			break;
		default:
			break;

		}
	}

	private void addNotification(Context context, String data) {
		String title = "";
		try {
			JSONObject jsonObject = new JSONObject(data);
			// Falls back to the default greeting when the key is absent. If the data is not JSON
			// at all, the title stays empty.
			title = jsonObject.optString("title", "亲爱的学员,你今天学英语了吗?");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		Intent intent = new Intent(context, SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// A time-based data URI makes each Intent distinct. Because the request code and
		// FLAG_UPDATE_CURRENT are shared, this stops a new push from overwriting the notiInfo
		// extra of an earlier, still-pending notification.
		intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
		intent.putExtra("notiInfo", data);
		PendingIntent intent2 = PendingIntent.getActivity(context,
				R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setSmallIcon(R.drawable.icon)
				.setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).setAutoCancel(true)
				.setContentIntent(intent2).setContentTitle("51Talk")
				.setContentText(title);

		// Uses the current time, truncated to int, as the notification ID, so each push adds a new
		// entry instead of replacing the last one.
		notificationManager.notify((int) System.currentTimeMillis(), builder.build());
	}
}
