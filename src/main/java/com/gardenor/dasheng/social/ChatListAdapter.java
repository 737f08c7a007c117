/*
 * Backs a group chat list. Each message is mapped to one of thirteen row layouts, chosen by
 * whether the current user sent it (right side) or someone else did (left side) and by the message
 * kind. View holders cache the row views and register this adapter as their click and long-click
 * listener, so every tap ends up in this class with the message stored as a view tag. The adapter
 * also plays voice messages through one shared MediaPlayer. A tapped clip is downloaded if it has
 * no local file, then played while holding audio focus and a wake lock, and the proximity sensor
 * moves output to the earpiece when the phone is near. playingItem tells binding which row
 * animates, so each playback change calls notifyDataSetChanged. Binding also fires the scroll-done
 * and unread listeners once the target rows are rendered.
 */
package com.gardenor.dasheng.social;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.activity.account.UserDetailActivity;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.bean.HongBaoToastBean;
import com.gardenor.dasheng.community.PostDetailActivity;
import com.gardenor.dasheng.community.share.AudioFocusHelper;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.ActivityLifeCycleListener;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.database.MessageStore;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.fragment.course.AudioDownloader;
import com.gardenor.dasheng.social.Data.BaseMessageItem;
import com.gardenor.dasheng.social.Data.GroupMember;
import com.gardenor.dasheng.social.Data.GroupState;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.cache.file.util.AudioFileUtils;
import com.gardenor.dasheng.util.cache.file.DownloadListener;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.dasheng.view.LinkTextView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;

/**
 * 聊天列表界面的Adapter
 */
@SuppressLint("NewApi")
@TargetApi(11)
public class ChatListAdapter extends BaseAdapter implements SensorEventListener, OnAudioFocusChangeListener, OnClickListener,
		OnLongClickListener, ActivityLifeCycleListener, DownloadListener, LinkTextView.LinkClickListener {
	private final static String TAG = "d";
	/** 发送消息类型 **/
	public final static String SEND_TYPE = "send";
	/** 接收消息类型 **/
	public final static String RECEIVE_TYPE = "receive";
	/**
	 * Role codes compared with userRole. Only ROLE_STUDENT is checked in this class, and it
	 * decides which long-press actions are offered.
	 */
	public final static int ROLE_STUDENT = 1;
	public final static int ROLE_TEACHER = 2;
	public final static int ROLE_ASSISTANT = 3;
	public final static int ROLE_ADMIN = 4;
	/**
	 * Later cast to Activity and to ChatListActivity in click handlers, so it must be the hosting
	 * ChatListActivity.
	 */
	private Context context;
	/**
	 * The caller's list, read directly by position. The caller must call notifyDataSetChanged
	 * after changing it.
	 */
	private List<BaseMessageItem> messages;
	private ImageLoader imageLoader;
	/**
	 * Pixel bounds for an audio bubble. setAudioWidth interpolates between them by clip length.
	 */
	private int maxAudioWidth, minAudioWidth;
	private DisplayImageOptions avatarOptions;
	private AudioFocusHelper audioHelper;
	private PowerManager.WakeLock wakeLock;
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	private MediaPlayer mediaPlayer;
	/**
	 * The message whose clip is playing. Rows compare against it by reference to pick the animated
	 * or static audio icon, and it is null when nothing plays.
	 */
	BaseMessageItem playingItem;
	/**
	 * Captured when the resend dialog opens, so the positive button resends the message whose
	 * retry icon was tapped.
	 */
	private BaseMessageItem pendingResendItem;
	/**
	 * When true, proximity changes leave the audio route alone. This class only ever sets it to
	 * false.
	 */
	private boolean speakerHeld = false;
	/**
	 * True after a near reading switched output to the earpiece. It makes the switch back to the
	 * speaker happen only once.
	 */
	private boolean proximityNear = false;
	/**
	 * Number of unread messages from the group state. It becomes -1 once the unread listener
	 * fires, which turns the check off.
	 */
	private int unreadCount = -1;
	private long startTime = -1;
	private ScrollDoneListener scrollDoneListener;
	private UnreadListener unreadListener;
	/**
	 * Server message id the list should scroll to, taken from the group state. It becomes -1 after
	 * the scroll listener fires.
	 */
	private long scrollTargetMsgId = -1;
	/**
	 * List size cached by getCount. checkScrollState uses it to recognise the last row.
	 */
	private int itemCount = 0;
	private DisplayImageOptions teacherOptions;
	private DisplayImageOptions audioImageOptions;
	private DisplayImageOptions shareOptions;
	private GroupState chatInfo;
	long selfSenderId = 0;
	ForwardListener forwardListener;
	/**
	 * Receives long presses on other members' avatars.
	 */
	private OnLongClickListener itemLongClickListener;
	private float cachedDensity;

	/**
	 * Copies the scroll target, unread count and role out of the group state before any row is
	 * bound. Binding reads these fields to decide when to notify the scroll and unread listeners.
	 */
	public ChatListAdapter(Context ctx, List<BaseMessageItem> msgs, GroupState info) {
		audioHelper = new AudioFocusHelper(ctx, this);
		sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		messages = msgs;
		context = ctx;
		chatInfo = info;
		scrollTargetMsgId = chatInfo.endTime;
		startTime = chatInfo.startTime;
		unreadCount = chatInfo.pendingCount;
		userRole = SocialManager.getInstance().getState();
		WindowManager windows = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		Display mDisplay = windows.getDefaultDisplay();
		mDisplay.getMetrics(metric);
		Resources resources = ctx.getResources();
		maxAudioWidth = resources.getDimensionPixelOffset(R.dimen.audio_view_max_width);
		minAudioWidth = resources.getDimensionPixelOffset(R.dimen.audio_view_min_width);
		initImageOptions();
	}

	/**
	 * Fetches the lock lazily on first playback. The isHeld check keeps at most one acquire
	 * outstanding, so the single release in releaseWakeLock frees it.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			wakeLock = DensityUtil.getWakeLock(context);
		}
		if (wakeLock != null && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	/**
	 * Safe to call when no lock was ever created or when it is already released.
	 */
	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	};

	/**
	 * Set only by onDestroy and cleared by onResume. It stops a download that finishes after
	 * teardown from starting playback.
	 */
	private boolean paused = false;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * values[0] is the proximity distance. A reading below 5 that is also under the sensor's
	 * maximum range counts as near, and anything else counts as far. For example, with a maximum
	 * range of 5, a reading of 0 is near and 5.0 is far; with a maximum range of 1, a reading of
	 * 1.0 is far.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.values[0] < 5.0f) {
			// A reading equal to the maximum range means nothing was detected, even for sensors
			// whose range is below 5.
			if (event.values[0] >= proximitySensor.getMaximumRange()) {
				if (proximityNear && !speakerHeld) {
					audioHelper.useSpeaker();
				}
				proximityNear = false;
			} else if (!proximityNear && !speakerHeld && mediaPlayer != null && mediaPlayer.isPlaying()) {
				audioHelper.useVoiceCall();
				proximityNear = true;
			}
		} else {
			// Return to the speaker only if an earlier near reading moved output away from it.
			if (proximityNear && !speakerHeld) {
				audioHelper.useSpeaker();
			}
			proximityNear = false;
		}
	}

	/** 集体聊天角色 **/
	private int userRole;

	/**
	 * Dispatches taps by view id. Each tapped view carries its BaseMessageItem as a tag, set while
	 * the row was bound.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The retry icon only receives its tag in updateSendState for a failed send, meaning a
			// sendState other than 0 or 1.
			case R.id.send_right_fail_retry:
				com.umeng.analytics.MobclickAgent.onEvent(
						context,
						"ResandMassage");
				// Only one CustomDialog is tracked in the dialog field, so any open one is closed
				// before the next is built.
				if (dialog != null) {
					DensityUtil.dismissDialog((Activity) context, dialog);
				}
				// Kept in a field because the positive listener runs later. A second retry tap
				// before confirming replaces it.
				pendingResendItem = (BaseMessageItem)v.getTag();
				dialog = new CustomDialog(context, R.style.dialog_untran);
				dialog.setTitleText("").setMessage("重发该消息?")
						.setMessageColor("#000000")
						.setEffectType(Effectstype.FadeIn)
						.setTouchOutsideCancelable(false)
						.setPositiveButton("重发")
						.setNegativeButton("取消")
						.setPositiveButtonListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								((ChatListActivity) context).resend(pendingResendItem);
								DensityUtil.dismissDialog((Activity) context, dialog);
								dialog = null;
							}
						})
						.setNegativeButtonListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								DensityUtil.dismissDialog((Activity) context, dialog);
								dialog = null;
							}
						});
				dialog.show();
				break;
			case R.id.head_icon: {
				com.umeng.analytics.MobclickAgent.onEvent(
						context,
						"ClickPhotoinChat");//班级群点击头像
				com.umeng.analytics.MobclickAgent.onEvent(
						context,
						"Classgroup", "个人主页");
				BaseMessageItem item = (BaseMessageItem) v.getTag();
				if (item == null) {
					return;
				}
				Intent btClass = new Intent(context, UserDetailActivity.class);
				btClass.putExtra("userId", String.valueOf(item.senderId));
				btClass.putExtra("classId", String.valueOf(item.classId));
				// Reads the role again from SocialManager rather than using the cached userRole.
				int role = SocialManager.getInstance().getState();
				btClass.putExtra("role", role);
				context.startActivity(btClass);
			}
				break;
			case R.id.hongbao_layout:
				openHongBao((BaseMessageItem) v.getTag());
				break;
			// Shared teacher cards open the teacher page using shareId. Shared posts open the post
			// page, but a post with an empty shareId only shows a toast.
			case R.id.share_root: {
				BaseMessageItem item = (BaseMessageItem) v.getTag();
				if (item.type == BaseMessageItem.TYPE_SHARE_TEACHER) {
					com.umeng.analytics.MobclickAgent.onEvent(
							context,
							"Classgroup", "点击老师名片");
					Intent intent = new Intent(context,
							TeacherDetailActivity.class);
					intent.putExtra("coll_tea_id",item.shareId);
					context.startActivity(intent);

				} else if (item.type == BaseMessageItem.TYPE_SHARE_POST) {
					if (android.text.TextUtils.isEmpty(item.shareId)) {
						UiUtil.showToast2(
								context.getApplicationContext(),
								"帖子数据异常，请稍后再试");
						return;
					}
					// 跳转到帖子详情
					Intent intent = new Intent(context, PostDetailActivity.class);
					intent.putExtra("post_id", item.shareId);
					context.startActivity(intent);
				}
			}
				break;
			default:
				break;
		}
	}

	/**
	 * The row view whose background is tinted while the copy popup is open. The dismiss listener
	 * uses it to remove the tint.
	 */
	private View popupAnchorView;

	/**
	 * Builds a fixed 175 by 50 dp popup whose actions depend on the user's role and the message
	 * type. It places the popup above the anchor and greys the anchor's background until
	 * dismissal. Tapping the popup background closes it.
	 */
	private void showCopyPopup(final View anchor, final BaseMessageItem item, final String content,
			boolean isSelfMsg) {
		View popupView = View.inflate(context, R.layout.popup_copy, null);
		popupView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});
		popupWindow = new PopupWindow(context);
		popupWindow.setWidth(DensityUtil.dpToPx(175));
		popupWindow.setHeight(DensityUtil.dpToPx(50));
		// A non-null background drawable lets a focusable PopupWindow close on outside touches on
		// older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Undoes the tint applied at the end of this method, on the anchor itself or, when the
		// anchor has no background, on its parent.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (popupAnchorView != null && popupAnchorView.getBackground() != null) {
					popupAnchorView.getBackground().clearColorFilter();
				} else {
					ViewParent parent = popupAnchorView.getParent();
					if (parent != null) {
						View rootLayout = (View)parent;
						rootLayout.getBackground().clearColorFilter();
					}
				}
				popupAnchorView = null;
			}
		});
		popupWindow.setContentView(popupView);
		TextView tv_forward = (TextView) popupView.findViewById(R.id.tv_forward);
		View tv_split = popupView.findViewById(R.id.tv_split);
		View v_split = popupView.findViewById(R.id.v_split);
		TextView tv_copy = (TextView) popupView.findViewById(R.id.tv_copy);
		final TextView tv_submit = (TextView) popupView.findViewById(R.id.tv_submit);
		// Starts the forwarding screen with the message in the "share" extra and request code
		// 10001. The host activity receives the result.
		tv_forward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();

				Intent intent = new Intent(context, MsgForwardActivity.class);
				intent.putExtra("share", item);
				((Activity) context).startActivityForResult(intent, 10001);
			}
		});
		tv_copy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
				copyToClipboard(content);
			}
		});
		// Passes the text (null for non-text messages), the network path (empty when absent) and
		// the sender id as a string to forwardListener.
		tv_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = (item == null || TextUtils.isEmpty(item.networkPath)) ? "" : item.networkPath;
				if (forwardListener != null) {
					forwardListener.onForward(content, path, "" + item.senderId);
				}
				dismissPopup();
			}
		});
		// For students, audio offers submit and forward, text offers copy, submit and forward, and
		// shared posts or teacher cards offer forward only. For other roles only copy shows.
		// Because onLongClick stops non-students on audio and share items, they reach this point
		// only for text.
		if (ROLE_STUDENT == userRole) {
			if (item.type == BaseMessageItem.TYPE_AUDIO) {
				tv_copy.setVisibility(View.GONE);
				v_split.setVisibility(View.GONE);
				tv_submit.setVisibility(View.VISIBLE);
				tv_split.setVisibility(View.VISIBLE);
				tv_forward.setVisibility(View.VISIBLE);
			} else if (item.type == BaseMessageItem.TYPE_TEXT) {
				tv_copy.setVisibility(View.VISIBLE);
				v_split.setVisibility(View.VISIBLE);
				tv_submit.setVisibility(View.VISIBLE);
				tv_split.setVisibility(View.VISIBLE);
				tv_forward.setVisibility(View.VISIBLE);
			} else if (item.type == BaseMessageItem.TYPE_SHARE_POST
					|| item.type == BaseMessageItem.TYPE_SHARE_TEACHER) {
				tv_copy.setVisibility(View.GONE);
				v_split.setVisibility(View.GONE);

				tv_submit.setVisibility(View.GONE);
				tv_split.setVisibility(View.GONE);
				tv_forward.setVisibility(View.VISIBLE);

			}
		} else {
			tv_forward.setVisibility(View.GONE);
			tv_split.setVisibility(View.GONE);

			tv_copy.setVisibility(View.VISIBLE);
			v_split.setVisibility(View.GONE);

			tv_submit.setVisibility(View.GONE);
		}

		// Centres the popup horizontally on the anchor and puts it ANCHOR_HEIGHT plus 5 dp above
		// the anchor's top. At density 2, an anchor at x 100 with width 200 gives xOff = 100 + 100
		// - 170 = 30. An anchor top of 400 gives yOff = 400 - 86 - 10 = 304.
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		float xOff = location[0] + anchor.getWidth() / 2.0f - (DensityUtil.dpToPx(ANCHOR_WIDTH)
				/ 2.0f);
		float yOff = location[1] - DensityUtil.dpToPx(ANCHOR_HEIGHT) - DensityUtil.dpToPx(5);
		// If the popup's bottom would sit above the status bar plus a 55 dp margin, yOff is moved
		// so the bottom lands exactly on that line. With a 50 px status bar at density 2, the line
		// is 160 and yOff becomes 160 - 86 = 74.
		if (yOff + DensityUtil.dpToPx(ANCHOR_HEIGHT) < DensityUtil.getStatusBarHeight()
				+ DensityUtil.dpToPx(SCREEN_MARGIN)) {
			yOff = DensityUtil.getStatusBarHeight() + DensityUtil.dpToPx(SCREEN_MARGIN)
					- DensityUtil.dpToPx(ANCHOR_HEIGHT);
		}
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) xOff, (int) yOff);
		popupWindow.update();

		LogUtil.logClass("v==" + anchor);
		LogUtil.logClass("长按班级的图片背景" + anchor.getBackground());
		// MULTIPLY with light grey darkens the existing background to show the row is selected. If
		// the anchor has no background, its parent is tinted instead.
		if (anchor != null && anchor.getBackground() != null) {
			anchor.getBackground().setColorFilter(
					new PorterDuffColorFilter(0xffd8d8d8, PorterDuff.Mode.MULTIPLY));
		} else {
			ViewParent parent = anchor.getParent();
			if (parent != null) {
				View rootLayout = (View)parent;
				rootLayout.getBackground().setColorFilter(
						new PorterDuffColorFilter(0xffd8d8d8, PorterDuff.Mode.MULTIPLY));
			}
		}

		// Recorded last so onDismiss can find the tinted view.
		popupAnchorView = anchor;
	}

	private final static int MAX_TITLE_LINES = 5;
	/**
	 * Sizes in dp used only to position the popup. The window itself is sized 175 by 50 dp in
	 * showCopyPopup.
	 */
	private static final int ANCHOR_WIDTH = 170;
	private static final int ANCHOR_HEIGHT = 43;
	private static final int SCREEN_MARGIN = 55;
	private PopupWindow popupWindow;

	/**
	 * Nulling the field makes repeat calls do nothing. dismiss also triggers the listener that
	 * clears the anchor tint.
	 */
	private void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@SuppressWarnings("deprecation")
	private void copyToClipboard(String content) {
		if (MainApplication.apiLeval < 11) {
			android.text.ClipboardManager clip = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(content);
		} else {
			android.content.ClipboardManager clip = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setPrimaryClip(ClipData.newPlainText(null, content));
		}
	}

	/**
	 * Caches the size into itemCount as a side effect. checkScrollState compares row positions
	 * against that cached value, which ListView refreshes by calling getCount before it asks for
	 * rows.
	 */
	@Override
	public int getCount() {
		if (messages == null) {
			return 0;
		} else {
			itemCount = messages.size();
		}
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		if (messages == null) {
			return null;
		}
		return messages.get(position);
	}

	/**
	 * Positions double as ids, so ids shift when messages are inserted above.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Left-side types are 0 to 6 and include SYSTEM_TEXT; right-side types are 7 to 12. getView
	 * routes every value below RIGHT_TEXT to getLeftView, so new left types must stay below 7.
	 */
	private interface MsgTypeConsts {
		int LEFT_TEXT = 0;
		int LEFT_AUDIO = 1;
		int LEFT_SHARE_TEACHER = 2;
		int LEFT_IMAGE = 3;
		int LEFT_HONGBAO= 4;
		int SYSTEM_TEXT = 5;
		int LEFT_SHARE_POST = 6;
		int RIGHT_TEXT = 7;
		int RIGHT_AUDIO = 8;
		int RIGHT_SHARE_TEACHER = 9;
		int RIGHT_IMAGE = 10;
		int RIGHT_HONGBAO= 11;
		int RIGHT_SHARE_POST = 12;
	}

	/**
	 * ListView requires every view type to be below this count, so it must be one more than the
	 * highest value in MsgTypeConsts.
	 */
	private static final int MSG_TYPE_COUNT = 13;

	@Override
	public int getViewTypeCount() {
		return MSG_TYPE_COUNT;
	}

	/**
	 * Chooses the layout from sender and message type, with type 4 mapped to the red-packet
	 * layout. Any type not matched falls through to the image layout on that side. TYPE_RICH_TEXT
	 * is only matched for other people's messages, where it becomes SYSTEM_TEXT.
	 */
	@Override
	public int getItemViewType(int position) {
		BaseMessageItem item = messages.get(position);
		if (isSelfMessage(item)) {
			if (item.type == BaseMessageItem.TYPE_TEXT) {
				return MsgTypeConsts.RIGHT_TEXT;
			} else if (item.type == BaseMessageItem.TYPE_AUDIO) {
				return MsgTypeConsts.RIGHT_AUDIO;
			} else if (item.type == BaseMessageItem.TYPE_SHARE_TEACHER) {
				return MsgTypeConsts.RIGHT_SHARE_TEACHER;
			} else if ((item.type == 4)) {
				return MsgTypeConsts.RIGHT_HONGBAO;
			} else if ((item.type == BaseMessageItem.TYPE_SHARE_POST)) {
				return MsgTypeConsts.RIGHT_SHARE_POST;
			}
			return MsgTypeConsts.RIGHT_IMAGE;
		} else {
			if (item.type == BaseMessageItem.TYPE_TEXT) {
				return MsgTypeConsts.LEFT_TEXT;
			} else if (item.type == BaseMessageItem.TYPE_AUDIO) {
				return MsgTypeConsts.LEFT_AUDIO;
			} else if (item.type == BaseMessageItem.TYPE_SHARE_TEACHER) {
				return MsgTypeConsts.LEFT_SHARE_TEACHER;
			} else if ((item.type == 4)) {
				return MsgTypeConsts.LEFT_HONGBAO;
			} else if ((item.type == BaseMessageItem.TYPE_RICH_TEXT)) {
				return MsgTypeConsts.SYSTEM_TEXT;
			} else if ((item.type == BaseMessageItem.TYPE_SHARE_POST)) {
				return MsgTypeConsts.LEFT_SHARE_POST;
			}
			return MsgTypeConsts.LEFT_IMAGE;
		}
	}

	/**
	 * selfSenderId of 0 means not yet resolved. It is parsed once from AppState.userId, and
	 * an unparsable id gives 1.
	 */
	private boolean isSelfMessage(BaseMessageItem item) {
		if (selfSenderId == 0) {
			selfSenderId = DensityUtil.parseLongOrDefault(AppState.userId.trim(), 1L);
		}
		return selfSenderId == item.senderId;
	}

	/**
	 * Fills the parts every non-system row shares: the time header, avatar, rank badge for ranks 1
	 * to 3, role label or level badge, and name. It also sets the tags the click handlers read.
	 */
	private void bindCommonFields(int position, BaseMessageItem item, MessageViewHolder holder,
			boolean isSelf) {
		bindTime(holder, position, item);
		// The member is looked up once and stored on the message, so later binds of the same
		// message skip the map.
		if (item.sender == null && chatInfo.memberMap != null) {
			item.sender = chatInfo.memberMap.get(item.senderId);
		}

		/** 用户信息处理 **/
		if (item.sender == null) {
			holder.headIcon.setImageResource(R.drawable.tea);
			holder.headRank.setVisibility(View.INVISIBLE);
			holder.levelText.setVisibility(View.GONE);
			if (!isSelf) {
				holder.nameText.setText("班级同学");
			}
		} else {
			GroupMember sender = item.sender;
			imageLoader.displayImage(sender.avatar, holder.headIcon, teacherOptions);
			if (sender.rank == 1) {
				holder.headRank.setVisibility(View.VISIBLE);
				holder.headRank.setImageResource(R.drawable.class_rank_top1);
			} else if (sender.rank == 2) {
				holder.headRank.setVisibility(View.VISIBLE);
				holder.headRank.setImageResource(R.drawable.class_rank_top2);
			} else if (sender.rank == 3) {
				holder.headRank.setVisibility(View.VISIBLE);
				holder.headRank.setImageResource(R.drawable.class_rank_top3);
			} else {
				holder.headRank.setVisibility(View.INVISIBLE);
			}
			// 判断是老师还是班级同学
			if (sender.userType == 1) {
				// 老师
				if(holder.teacherLevelText != null) {
					if (sender.roleName.length() == 0) {
						holder.teacherLevelText.setVisibility(View.GONE);
					} else {
						holder.teacherLevelText.setVisibility(View.VISIBLE);
						holder.teacherLevelText.setText(sender.roleName);
					}
				}
				holder.levelText.setVisibility(View.GONE);
			} else {
				// 班级同学
				if(holder.teacherLevelText != null) {
					holder.teacherLevelText.setVisibility(View.GONE);
				}
				bindLevel(sender, holder, isSelf);
			}
			if (!isSelf) {
				holder.nameText.setText(sender.name);
			}
		}
		// 自己的消息，使用“我”
		if (isSelf) {
			holder.nameText.setText("我");
		}
		// Tags read later by the content click listener, onLongClick and the avatar click handler.
		if (holder.contentText != null)
			holder.contentText.setTag(item);
		holder.headIcon.setTag(item);
	}

	/**
	 * Reuses the holder stored on a recycled view. ListView only hands back views of the same view
	 * type, so the cast matches the layout. Audio rows also store their icon, unplayed marker and
	 * loading bar as tags on the content view, so the click listener can reach them without the
	 * holder.
	 */
	private View getLeftView(int position, View convertView, int type) {
		BaseMessageItem item = messages.get(position);
		boolean isSelf = isSelfMessage(item);
		MessageViewHolder holder = null;
		switch (type) {
			case MsgTypeConsts.LEFT_TEXT:
				if (convertView != null) {
					holder = (LeftTextHolder) convertView.getTag();
				} else {
					convertView = View.inflate(context, R.layout.chat_list_left_text, null);
					holder = new LeftTextHolder(convertView);
					convertView.setTag(holder);
				}
				holder.contentText.setText(item.content);
				break;
			case MsgTypeConsts.LEFT_AUDIO:
				if (convertView != null) {
					holder = (LeftAudioHolder) convertView.getTag();
				} else {
					convertView = View.inflate(context, R.layout.chat_list_left_audio, null);
					holder = new LeftAudioHolder(convertView);
					convertView.setTag(holder);
				}
				// Tag slots read by the content click listener: tag_sixth is the audio icon and
				// tag_seventh is the loading bar.
				holder.contentText.setTag(R.id.tag_sixth, ((LeftAudioHolder) holder).audioIcon);
				// The unplayed marker is stored only while the message is unplayed, which is the
				// only case in which the click listener reads tag_secend.
				if (!BaseMessageItem.isFlag2Set(item)) {
					holder.contentText.setTag(R.id.tag_secend, ((LeftAudioHolder) holder).notPlayIcon);
				}
				holder.contentText.setTag(R.id.tag_seventh, ((LeftAudioHolder) holder).loadingBar);
				bindLeftAudio(holder, item);
				break;
			case MsgTypeConsts.LEFT_IMAGE:
				if (convertView != null) {
					holder = (ImageHolder) convertView.getTag();
				} else {
					convertView = View.inflate(context, R.layout.chat_list_left_image, null);
					holder = new ImageHolder(convertView);
					convertView.setTag(holder);
				}
				bindImage(holder, item);
				break;
			case MsgTypeConsts.LEFT_HONGBAO:
				if (convertView != null) {
					holder = (MessageViewHolder) convertView.getTag();
				} else {
					convertView = View.inflate(context, R.layout.chat_left_hongbao, null);
					holder = new HongBaoHolder(convertView);
					convertView.setTag(holder);
				}
				((HongBaoHolder)holder).layout.setTag(item);
				break;
			case MsgTypeConsts.LEFT_SHARE_TEACHER:
				if (convertView != null) {
					holder = (TeacherShareHolder) convertView.getTag();
				} else {
					convertView = View.inflate(context, R.layout.chat_list_left_share_teacher, null);
					holder = new TeacherShareHolder(convertView);
					convertView.setTag(holder);
				}
				bindTeacherShare(holder, item);
				break;
			case MsgTypeConsts.LEFT_SHARE_POST:
				if (convertView != null) {
					holder = (SharePostHolder) convertView.getTag();
				} else {
					convertView = View.inflate(context, R.layout.chat_list_left_share_post, null);
					holder = new SharePostHolder(convertView);
					convertView.setTag(holder);
				}
				bindSharePost(holder, item);
				bindTime(holder, position, item);
				break;
			case MsgTypeConsts.SYSTEM_TEXT:
				if (convertView != null) {
					holder = (SystemTextHolder) convertView.getTag();
				} else {
					convertView = View.inflate(context, R.layout.chat_list_system_text, null);
					holder = new SystemTextHolder(convertView);
					convertView.setTag(holder);
				}
				bindSystemText(holder, item);
				bindTime(holder, position, item);
				break;
		}
		// A system row's holder only finds the time and text views, leaving headIcon null, so the
		// common binding is skipped for it.
		if (item.type != BaseMessageItem.TYPE_RICH_TEXT) {
			bindCommonFields(position, item, holder, isSelf);
		}
		// Each bind checks for the scroll target or the unread boundary, but only while one of
		// them is still pending.
		if (scrollTargetMsgId > 0 || unreadCount > 0) {
			checkScrollState(item, position);
		}
		return convertView;
	}

	/**
	 * Every right-side holder is built through MessageViewHolder(root), so common fields are
	 * always bound here.
	 */
	private View getRightView(int position, View convertView, int type) {
		BaseMessageItem item = messages.get(position);
		boolean isSelf = isSelfMessage(item);
		MessageViewHolder holder = null;
		switch (type) {
			case MsgTypeConsts.RIGHT_TEXT:
				if (convertView != null) {
					holder = (RightTextHolder) convertView.getTag();
				} else {
					convertView = View.inflate(context, R.layout.chat_list_right_text, null);
					holder = new RightTextHolder(convertView);
					convertView.setTag(holder);
				}
				holder.contentText.setText(item.content);
				holder.updateSendState(item);
				break;
			case MsgTypeConsts.RIGHT_IMAGE:
				if (convertView != null) {
					holder = (MessageViewHolder) convertView.getTag();
				} else {
					convertView = View.inflate(context, R.layout.chat_list_right_image, null);
					holder = new ImageHolder(convertView);
					convertView.setTag(holder);
				}
				bindImage(holder, item);
				break;
			case MsgTypeConsts.RIGHT_HONGBAO:
				if (convertView != null) {
					holder =  (MessageViewHolder) convertView.getTag();
				} else {
					convertView = View.inflate(context, R.layout.chat_right_hongbao, null);
					holder = new HongBaoHolder(convertView);
					convertView.setTag(holder);
				}
				holder.updateSendState(item);
				((HongBaoHolder)holder).layout.setTag(item);
				break;
			case MsgTypeConsts.RIGHT_SHARE_TEACHER:
				if (convertView != null) {
					holder = (TeacherShareHolder) convertView.getTag();
				} else {
					convertView = View.inflate(context, R.layout.chat_list_right_share_teacher, null);
					holder = new TeacherShareHolder(convertView);
					convertView.setTag(holder);
				}
				bindTeacherShare(holder, item);
				break;
			case MsgTypeConsts.RIGHT_SHARE_POST:
				if (convertView != null) {
					holder = (SharePostHolder) convertView.getTag();
				} else {
					convertView = View.inflate(context, R.layout.chat_list_right_share_post, null);
					holder = new SharePostHolder(convertView);
					convertView.setTag(holder);
				}
				bindSharePost(holder, item);
				break;
			case MsgTypeConsts.RIGHT_AUDIO:
				if (convertView != null) {
					holder = (RightAudioHolder) convertView.getTag();
				} else {
					convertView = View.inflate(context, R.layout.chat_list_right_audio, null);
					holder = new RightAudioHolder(convertView);
					convertView.setTag(holder);
				}
				// Own audio rows use tag_first for the icon and the send progress bar as their
				// download indicator.
				holder.contentText.setTag(R.id.tag_first, ((RightAudioHolder) holder).audioIcon);
				holder.contentText.setTag(R.id.tag_seventh, ((RightAudioHolder) holder).sendProgress);
				bindRightAudio(holder, item);
				break;
		}

		bindCommonFields(position, item, holder, isSelf);
		if (scrollTargetMsgId > 0 || unreadCount > 0) {
			checkScrollState(item, position);
		}
		return convertView;
	}

	/**
	 * Splits on RIGHT_TEXT because all left types, including system text, have smaller values.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		if (type < MsgTypeConsts.RIGHT_TEXT) {
			return getLeftView(position, convertView, type);
		} else {
			return getRightView(position, convertView, type);
		}
	}

	/**
	 * Rows are never selectable as list items. All interaction goes through the listeners on child
	 * views.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * A level of 0 or above shows an italic "Lv<n>" in white on a background picked from
	 * levelProgress and whether the row is the user's own. A negative level shows 未评测 in orange on
	 * the default badge, with 7 by 1 pixel padding.
	 */
	private void bindLevel(GroupMember sender, MessageViewHolder holder, boolean isMe) {
		holder.levelText.setVisibility(View.VISIBLE);
		if (sender.level >= 0) {
			holder.levelText.setTextColor(0xffffffff);
			String levelphy = "<i>Lv" + sender.level + "</i>";
			holder.levelText.setText(Html.fromHtml(levelphy));
			holder.levelText.setBackgroundResource(DensityUtil.getLevelBackground(sender.levelProgress, isMe));
		} else {
			holder.levelText.setBackgroundResource(R.drawable.account_level_bg);
			holder.levelText.setText("未评测");
			holder.levelText.setTextColor(0xffff4d05);
			holder.levelText.setPadding(7, 1, 7, 1);
		}
	}

	/**
	 * For shared posts, shareName goes in the content view and the message content in the post
	 * text view.
	 */
	private void bindSharePost(MessageViewHolder holder, BaseMessageItem item) {
		SharePostHolder sholder = (SharePostHolder) holder;
		sholder.shareRoot.setTag(item);
		sholder.contentText.setText(item.shareName);
		imageLoader.displayImage(item.shareIcon, sholder.postIcon, shareOptions);
		sholder.postText.setText(item.content);
		sholder.updateSendState(item);
	}

	/**
	 * Reuses shareStar, shareScore and shareIcon as comma-separated lists of start offsets, end
	 * offsets and hex colours. Each triple colours content[start, end). For "Hello world" with
	 * starts "0,6", ends "5,11" and colours "FF0000,00FF00", "Hello" turns red and "world" green.
	 * If any list is empty, the plain content is shown.
	 */
	private void bindSystemText(MessageViewHolder holder,
			BaseMessageItem item) {
		SystemTextHolder sholder = (SystemTextHolder) holder;
		TextView tv = sholder.text;
		String starn = item.shareStar, score = item.shareScore, color = item.shareIcon;
		if (isAnyEmpty(starn, score, color)) {
			tv.setText(item.content);
		} else {
			String[] starns = starn.split(",");
			String[] scores = score.split(",");
			String[] colors = color.split(",");
			// Only as many spans are applied as the shortest list has entries, so extra values in
			// longer lists are ignored.
			int num = minOfThree(starns.length, scores.length, colors.length);
			SpannableString ss = new SpannableString(item.content);
			for (int i = 0; i < num; i++) {
				String st = starns[i].trim();
				String sc = scores[i].trim();
				String c = colors[i].trim();

				// An entry with an empty part is skipped, while its neighbours are still applied.
				if (isAnyEmpty(st, sc, c)) {
					continue;
				}

				// Offsets that fail to parse become 0, so an empty or zero-width range results and
				// is skipped by the next check.
				int start = DensityUtil.parseIntOrDefault(st, 0);
				int end = DensityUtil.parseIntOrDefault(sc, 0);
				if (start >= end) {
					continue;
				}

				int itemlen = item.content.length();
				// A start past the end of the text drops the span. An end past it is clamped, so
				// start 8 and end 50 on an 11-character text colours 8 to 11.
				if (start > itemlen) {
					continue;
				} else if (end > itemlen) {
					end = itemlen;
				}
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#" + c));
				ss.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			tv.setText(ss);
		}
	}

	/**
	 * Returns true as soon as any argument is null or "".
	 */
	private boolean isAnyEmpty(String... strs) {
		for (String str : strs) {
			if (TextUtils.isEmpty(str)) {
				return true;
			}
		}
		return false;
	}

	private int minOfThree(int len1, int len2, int len3) {
		int min = len1 > len2 ? len2 : len1;
		min = len3 > min ? min : len3;
		return min;
	}

	/**
	 * shareStar is parsed as a float and truncated, so "4.5" shows 4 stars and an unparsable value
	 * shows 5. When shareStar is empty, the star view is left unchanged.
	 */
	private void bindTeacherShare(MessageViewHolder holder, BaseMessageItem item) {
		TeacherShareHolder sholder = (TeacherShareHolder) holder;
		sholder.shareRoot.setTag(item);
		holder.contentText.setText(item.content);
		imageLoader.displayImage(item.shareIcon, sholder.photo, teacherOptions);
		sholder.name.setText(item.shareName);
		sholder.score.setText("评分 " + item.shareScore);
		if (!TextUtils.isEmpty(item.shareStar)) {
			int starNum = (int) DensityUtil.parseFloatOrDefault(item.shareStar, 5.0f);
			TeacherDetailActivity.setLevelStar(sholder.star, starNum);
		}
		holder.contentText.setText(item.content);
		holder.updateSendState(item);
	}

	/**
	 * Uses arg1 by arg2 as the image size in pixels when it fits within audio_view_max_width;
	 * otherwise scales to that width keeping the aspect ratio. With a maximum of 200, a 400 by 300
	 * image becomes 200 by 150. An arg1 of 0 takes the first branch, so there is no division by
	 * zero.
	 */
	private void bindImage(MessageViewHolder holder, BaseMessageItem item) {
		ImageHolder iholder = (ImageHolder) holder;
		iholder.image.setTag(item);
		float width = 0, height = 0;
		float maxWidth = context.getResources().getDimension(R.dimen.audio_view_max_width);
		if (maxWidth >= item.arg1) {
			width = item.arg1;
			height = item.arg2;
		} else {
			width = maxWidth;
			height = (int) (item.arg2 * width * 1.0f / item.arg1);
		}

		ViewGroup.LayoutParams lp = iholder.image.getLayoutParams();
		// Layout params are reassigned only when the size changed, which avoids a layout pass on
		// every rebind.
		if (lp.width != width || lp.height != height) {
			lp.width = (int) width;
			lp.height = (int) height;
			iholder.image.setLayoutParams(lp);
		}
		imageLoader.displayImage(item.shareIcon, iholder.image, audioImageOptions);
	}

	/**
	 * The unplayed marker shows until the message's flag 2 is set by a first tap. The icon
	 * animates only for playingItem, and the loading bar follows isAudioDownloading.
	 */
	private void bindLeftAudio(MessageViewHolder holder, BaseMessageItem item) {
		LeftAudioHolder leftAudioHolder = (LeftAudioHolder) holder;

		ImageView iv = leftAudioHolder.notPlayIcon;
		iv.setVisibility(BaseMessageItem.isFlag2Set(item) ? View.GONE:View.VISIBLE);

		if (item == playingItem) {
			setAudioAnimation(leftAudioHolder.audioIcon, true, true);
		} else {
			setAudioAnimation(leftAudioHolder.audioIcon, false, true);
		}
		leftAudioHolder.lengthText.setText(item.duration + "\"");
		setAudioWidth(leftAudioHolder, item.duration);
		leftAudioHolder.loadingBar.setVisibility(item.isAudioDownloading ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * sendState 0 means sending and hides the length. 1 means sent: it shows the length and reuses
	 * the send progress bar to show a download. Any other state is a failed send and hides the
	 * length.
	 */
	private void bindRightAudio(MessageViewHolder holder, BaseMessageItem item) {
		RightAudioHolder rightAudioHolder = (RightAudioHolder) holder;
		if (item == playingItem) {
			setAudioAnimation(rightAudioHolder.audioIcon, true, false);
		} else {
			setAudioAnimation(rightAudioHolder.audioIcon, false, false);
		}
		rightAudioHolder.updateSendState(item);
		if (item.sendState == 0) {
			rightAudioHolder.lengthText.setVisibility(View.INVISIBLE);
		} else if (item.sendState == 1) {
			rightAudioHolder.lengthText.setVisibility(View.VISIBLE);
			rightAudioHolder.lengthText.setText(item.duration + "\"");
			rightAudioHolder.sendProgress.setVisibility(item.isAudioDownloading ? View.VISIBLE
					: View.GONE);
		} else {
			rightAudioHolder.lengthText.setVisibility(View.INVISIBLE);
		}
		setAudioWidth(rightAudioHolder, item.duration);
	}

	/**
	 * Grows linearly from the minimum to the maximum width over 60 seconds. With widths 80 and
	 * 200, a 30-second clip is 80 + 120 / 60 * 30 = 140. Nothing clamps the result, so a 90-second
	 * clip gives 260.
	 */
	private void setAudioWidth(MessageViewHolder holder, int duration) {
		ViewGroup.LayoutParams lp = holder.contentText.getLayoutParams();
		lp.width = (int) (minAudioWidth + (maxAudioWidth - minAudioWidth) * 1.0f / 60 * duration);
		holder.contentText.setLayoutParams(lp);
	}

	private void bindTime(MessageViewHolder holder, int position, BaseMessageItem item) {
		if (shouldShowTime(position)) {
			holder.chatTime.setText(DateTimeUtil.formatRelativeTime("" + item.sendTime));
			holder.chatTime.setVisibility(View.VISIBLE);
		} else {
			holder.chatTime.setVisibility(View.GONE);
		}
	}

	/**
	 * The first row always shows a time. Later rows show one only when at least 5 minutes passed
	 * since the previous row, treating sendTime as seconds. Integer division makes a 299-second
	 * gap count as 4 minutes, which hides the time, while 300 seconds shows it. Out-of-order rows
	 * give a negative gap and are hidden.
	 */
	private boolean shouldShowTime(int position) {
		if (position == 0) {
			return true;
		}
		BaseMessageItem lastItem = messages.get(position - 1);
		BaseMessageItem thisItem = messages.get(position);
		long minDiff = (thisItem.sendTime - lastItem.sendTime) / 60;
		if (minDiff < 5) {
			return false;
		}
		return true;
	}

	/**
	 * A single dialog slot shared by the resend and set-avatar dialogs.
	 */
	private CustomDialog dialog;

	/**
	 * 打开红包
	 * @param item 消息
	 */
	private void openHongBao(BaseMessageItem item){
		com.umeng.analytics.MobclickAgent.onEvent(context, "Classgroup", "点击红包数");
		if (item == null) {
			return;
		}

		if(item.sender == null){
			UiUtil.showToast2(context, "数据异常，请稍后再试！");
			return;
		}
		Activity activity = (Activity)context;
		UiUtil.showLoading(activity);
		HongBaoToastTask task = new HongBaoToastTask(activity, new BaseAsyncTask.TaskCallback() {
			@Override
			public void onPostExecute(final Object result, int requestCode) {
				if (requestCode == 1001) {
					UiUtil.dismissLoading();
					if (result == null) {
						UiUtil.showToast2(context, "数据异常，请稍后再试！");
						return;
					}
					HongBaoToastBean toast = (HongBaoToastBean)result;
					if(toast.type == 3) {
						SocialShareHelper helper = new SocialShareHelper(activity);
						helper.shareWithReward(item.networkPath, item.content, item.shareIcon, item.arg2+"",
								item.classId +"", item.arg1+"", "");
					}else if(toast.type == 4){
						showSetAvatarDialog(toast.toastContent);
					}else{
						UiUtil.showToast2(context, toast.toastContent);
					}
				}
			}
		}, 1001);
		task.classId = item.classId + "";
		task.hongbaoId = item.arg1 + "";
		task.execute(new Void[0]);
	}

	/**
	 * Falls back to a default prompt when the server sent no text. The button opens the current
	 * user's own profile.
	 */
	private void showSetAvatarDialog(String msg) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new CustomDialog(context, R.style.dialog_untran);
		dialog.setTitleText("温馨提示").setTitleColor("#020202")
				.setMessage(TextUtils.isEmpty(msg) ? "设置头像后，才能抢班级红包哦！" : msg).setMessageColor("#000000")
				.setEffectType(Effectstype.FadeIn)
				.setTouchOutsideCancelable(false)
				.setPositiveButton("设置头像")

				.setPositiveButtonListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent btClass = new Intent(context,
								UserDetailActivity.class);
						btClass.putExtra("userId", AppState.userId);
						context.startActivity(btClass);
						dialog.dismiss();

					}
				});
		dialog.show();
	}

	/**
	 * Runs the red-packet query in the background. A JSONException makes it return null, which the
	 * callback reports as a data error.
	 */
	private static class HongBaoToastTask extends BaseAsyncTask {
		public String hongbaoId;
		public String classId;

		@Override
		protected Object doInBackground(Object[] params) {
			return requestToast((Void[]) params);
		}

		public HongBaoToastTask(Activity c, BaseAsyncTask.TaskCallback l, int id) {
			super(c, l, id);
		}

		protected HongBaoToastBean requestToast(Void... params) {
			HongBaoToastBean toast = null;
			try {
				toast = UserDao.ifHongbaoBeenGrabbed(mAppContext, AppState.userId, classId, hongbaoId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return toast;
		}
	}

	public void setForwardListener(ForwardListener l) {
		this.forwardListener = l;
	}

	/**
	 * Holds the views shared by all row layouts. The constructor wires the adapter in as click and
	 * long-click listener, so every holder built with a root view routes taps back here.
	 */
	class MessageViewHolder {
		TextView chatTime;
		ImageView headIcon;
		ImageView headRank;
		TextView levelText;
		TextView teacherLevelText;
		TextView nameText;
		TextView contentText;
		ImageView sendFailIcon;
		ProgressBar sendProgress;

		/**
		 * Holders missing the fail icon or the progress bar do nothing here. sendState 0 shows the
		 * spinner, 1 hides both views, and any other value shows the retry icon tagged with the
		 * message.
		 */
		public void updateSendState(BaseMessageItem item) {
			if (sendFailIcon == null || sendProgress == null) {
				return;
			}
			if (item.sendState == 0) {
				sendFailIcon.setVisibility(View.GONE);
				sendProgress.setVisibility(View.VISIBLE);
			} else if (item.sendState == 1) {
				sendFailIcon.setVisibility(View.GONE);
				sendProgress.setVisibility(View.GONE);
			} else {
				sendFailIcon.setVisibility(View.VISIBLE);
				sendFailIcon.setTag(item);
				sendProgress.setVisibility(View.GONE);
			}
		}

		/**
		 * Used by SystemTextHolder, which looks up only its own views.
		 */
		public MessageViewHolder() {
		}

		public MessageViewHolder(View root) {
			chatTime = (TextView) root.findViewById(R.id.chat_time);
			headIcon = (ImageView) root.findViewById(R.id.head_icon);
			headIcon.setOnClickListener(ChatListAdapter.this);
			headIcon.setOnLongClickListener(ChatListAdapter.this);
			headRank = (ImageView) root.findViewById(R.id.head_rank);
			levelText = (TextView) root.findViewById(R.id.tv_level);
			teacherLevelText = (TextView) root.findViewById(R.id.tv_level_teacher);
			nameText = (TextView) root.findViewById(R.id.tv_name);
			sendFailIcon = (ImageView) root.findViewById(R.id.send_right_fail_retry);
			if (sendFailIcon != null) {
				sendFailIcon.setOnClickListener(ChatListAdapter.this);
			}
			sendProgress = (ProgressBar) root.findViewById(R.id.send_right_in_progress);
			contentText = (TextView) root.findViewById(R.id.tv_content);
			if (contentText != null) {
				// Text taps do nothing. A tap on one's own audio toggles playback with the icon
				// from tag_first. A tap on someone else's audio first marks it played, once: it
				// sets flag 2, hides the marker and saves the flag through MessageStore. It then
				// toggles playback with the tag_sixth icon. Other types do nothing.
				contentText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						BaseMessageItem item = (BaseMessageItem) v.getTag();
						if (item.type == BaseMessageItem.TYPE_TEXT) {
							// 文字点击不作处理
							return;
						} else if (item.type == BaseMessageItem.TYPE_AUDIO) {
							if (isSelfMessage(item)) {
								toggleAudioPlay(item, (View) v.getTag(R.id.tag_first), (ProgressBar) v
										.getTag(R.id.tag_seventh), true);
							} else {
								if (!BaseMessageItem.isFlag2Set(item)) {
									BaseMessageItem.setFlag2(item);
									((View) v.getTag(R.id.tag_secend)).setVisibility(View.GONE);
									MessageStore.getInstance().updateFlag(item);
								}
								toggleAudioPlay(item, (View) v.getTag(R.id.tag_sixth), (ProgressBar) v
										.getTag(R.id.tag_seventh), false);
							}
						}
					}
				});
				contentText.setOnLongClickListener(ChatListAdapter.this);
			}
			// Link taps inside message text are reported to onLinkClick.
			if (contentText instanceof LinkTextView) {
				((LinkTextView)contentText).setClickLinkCallback(ChatListAdapter.this);
			}
		}

	}

	class LeftTextHolder extends MessageViewHolder {

		public LeftTextHolder(View root) {
			super(root);
		}

	}

	class LeftAudioHolder extends MessageViewHolder {
		ImageView audioIcon;
		TextView lengthText;
		ImageView notPlayIcon;
		ProgressBar loadingBar;

		public LeftAudioHolder(View root) {
			super(root);
			audioIcon = (ImageView) root.findViewById(R.id.iv_left_audio);
			lengthText = (TextView) root.findViewById(R.id.tv_left_audio_length);
			notPlayIcon = (ImageView) root.findViewById(R.id.audio_left_not_play);
			loadingBar = (ProgressBar) root.findViewById(R.id.audio_left_loading);
		}
	}

	/**
	 * Tapping an image whose message type is 3 opens the class ranking for that class, with
	 * userRank -1. Other image types do nothing.
	 */
	class ImageHolder extends MessageViewHolder {
		ImageView image;

		public ImageHolder(View root) {
			super(root);
			image = (ImageView) root.findViewById(R.id.image_share_ranking);
			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BaseMessageItem item = (BaseMessageItem) v.getTag();
					if (item == null) {
						return;
					}
					if (item.type == 3) {
						com.umeng.analytics.MobclickAgent.onEvent(
								context,
								"Classgroup", "点击老师名片");
						Intent btClass = new Intent(context, ClassRankActivity.class);
						btClass.putExtra("classId", item.classId);
						btClass.putExtra("userRank", -1L);
						context.startActivity(btClass);
					}
				}
			});
		}
	}

	/**
	 * Skips super(root), so avatar, name and content fields stay null. getLeftView therefore never
	 * passes this holder to bindCommonFields.
	 */
	private class SystemTextHolder extends MessageViewHolder {
		TextView text;

		public SystemTextHolder(View root) {
			chatTime = (TextView) root.findViewById(R.id.chat_time);
			text = (TextView) root.findViewById(R.id.system_tv);
		}
	}

	private class HongBaoHolder extends MessageViewHolder {
		View layout;

		public HongBaoHolder(View root) {
			super(root);
			layout = root.findViewById(R.id.hongbao_layout);
			layout.setOnClickListener(ChatListAdapter.this);
		}
	}

	private class SharePostHolder extends MessageViewHolder {
		View shareRoot;
		ImageView postIcon;
		TextView postText;

		public SharePostHolder(View root) {
			super(root);
			shareRoot = root.findViewById(R.id.share_root);
			postIcon = (ImageView) root.findViewById(R.id.iv_share_post);
			postText = (TextView) root.findViewById(R.id.tv_share_post);
			shareRoot.setOnClickListener(ChatListAdapter.this);
			shareRoot.setOnLongClickListener(ChatListAdapter.this);
		}
	}

	class TeacherShareHolder extends MessageViewHolder {
		ImageView photo;
		TextView name;
		TextView score;
		ImageView star;
		View shareRoot;

		public TeacherShareHolder(View root) {
			super(root);
			photo = (ImageView) root.findViewById(R.id.iv_teacher_photo);
			name = (TextView) root.findViewById(R.id.tv_teadetail_name);
			score = (TextView) root.findViewById(R.id.tv_teadetail_score);
			star = (ImageView) root.findViewById(R.id.iv_teadetail_star);
			shareRoot = root.findViewById(R.id.share_root);
			shareRoot.setOnClickListener(ChatListAdapter.this);
			shareRoot.setOnLongClickListener(ChatListAdapter.this);
		}
	}

	class RightTextHolder extends MessageViewHolder {

		public RightTextHolder(View root) {
			super(root);
		}
	}

	/**
	 * Extends the text holder to inherit the send progress bar, which also serves as the download
	 * indicator.
	 */
	class RightAudioHolder extends RightTextHolder {
		ImageView audioIcon;
		TextView lengthText;

		public RightAudioHolder(View root) {
			super(root);
			audioIcon = (ImageView) root.findViewById(R.id.iv_right_audio);
			lengthText = (TextView) root.findViewById(R.id.tv_right_length);
		}
	}

	/**
	 * Playing sets the side's animated drawable and starts it, which requires that resource to be
	 * an AnimationDrawable. Stopping sets a static frame. A null icon is ignored.
	 */
	private void setAudioAnimation(View icon, boolean play, boolean left) {
		if (icon == null) {
			return;
		}
		if (play) {
			icon.setBackgroundResource(left ? R.drawable.chat_audio_play_left
					: R.drawable.chat_audio_play_right);
			((AnimationDrawable) icon.getBackground()).start();
		} else {
			icon.setBackgroundResource(left ? R.drawable.chat_audio_anim3
					: R.drawable.chat_audio_anim3_right);
		}
	}

	@Override
	public void onCreate() {
	}

	/**
	 * Registers for proximity events. onPause leaves the sensor registered; only onDestroy
	 * unregisters it.
	 */
	@Override
	public void onResume() {
		paused = false;
		if (proximitySensor != null) {
			sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	/**
	 * Marks the adapter paused so later download results do not start playback. If a clip is still
	 * playing, the list is refreshed so no row keeps animating, because playingItem is already
	 * null at that point. The player is then released.
	 */
	@Override
	public void onDestroy() {
		paused = true;
		if (proximitySensor != null) {
			sensorManager.unregisterListener(this);
		}
		audioHelper.abandonFocus();
		playingItem = null;
		speakerHeld = false;
		releaseWakeLock();
		wakeLock = null;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				notifyDataSetChanged();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
	}

	@Override
	public void onDownloadExist(DownloadTask task) {
	}

	@Override
	public void onDownloadUpdated(DownloadTask task, long downloadSize, long netWorkSpeed,
			long totalSize) {
	}

	/**
	 * Handles only category 1 tasks, whose tag is the message. It records and saves the local
	 * path, then plays at once unless onDestroy already ran. It refreshes either way to hide the
	 * loading bar.
	 */
	@Override
	public void onDownloadSuccessed(DownloadTask task) {
		if (task.category == 1) {
			final BaseMessageItem audioItem = (BaseMessageItem) task.getTag();
			final String audioPath = task.getFile().getAbsolutePath();
			audioItem.localPath = audioPath;
			audioItem.isAudioDownloading = false;
			MessageStore.getInstance().updateMessage(audioItem);
			if (!paused) {
				resetPlayer();
				if (playAudio(audioPath)) {
					playingItem = audioItem;
					acquireWakeLock();
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears the downloading flag so the message can be tapped again, and refreshes to hide the
	 * loading bar.
	 */
	@Override
	public void onDownloadFailed(DownloadTask task) {
		if (task.category == 1) {
			BaseMessageItem item = (BaseMessageItem) task.getTag();
			item.isAudioDownloading = false;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onDownloadCanceled(DownloadTask task) {
	}

	/**
	 * The player is created once, with a completion listener. Later calls reset it to the idle
	 * state, which setDataSource requires, so this must run before every playAudio.
	 */
	private void resetPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					playingItem = null;
					releaseWakeLock();
					audioHelper.useSpeaker();
					proximityNear = false;
					notifyDataSetChanged();
				}
			});
		} else {
			mediaPlayer.reset();
		}
	}

	/**
	 * Plays only if audio focus is granted. prepare blocks until the file is ready. IO or state
	 * errors show a toast and return false, so the caller leaves playingItem unchanged.
	 */
	private boolean playAudio(String path) {
		if (audioHelper.requestFocus()) {
			try {
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.start();
				return true;
			} catch (IOException e) {
				UiUtil.showToast2(context.getApplicationContext(), "播放音频失败，请重试");
			} catch (IllegalStateException e) {
				UiUtil.showToast2(context.getApplicationContext(), "播放音频失败，请重试");
			}
		}
		return false;
	}

	/**
	 * The switch only adds abandoning focus on permanent loss. Every cases falls through, and any
	 * focus change, including a gain, stops playback and refreshes the rows.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS:
				audioHelper.abandonFocus();
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
		}
		releaseWakeLock();
		resetPlayer();
		playingItem = null;
		notifyDataSetChanged();
	}

	/**
	 * One's own clips play only once sent. Tapping the playing item stops it. A clip still
	 * downloading is ignored. A clip with a local file plays at once, and the refresh moves the
	 * animation off the previously playing row. Otherwise the download starts and the row's
	 * progress bar shows.
	 */
	private void toggleAudioPlay(BaseMessageItem item, View icon, View progressBar, boolean self) {
		if (self && item.sendState != 1) {
			return;
		}
		if (playingItem == item) {
			releaseWakeLock();
			resetPlayer();
			playingItem = null;
			setAudioAnimation(icon, false, !self);
		} else {
			if (item.isAudioDownloading) {
				return;
			}
			if (AudioFileUtils.exists(item.localPath)) {
				resetPlayer();
				if (playAudio(item.localPath)) {
					playingItem = item;
					acquireWakeLock();
				}
				notifyDataSetChanged();
			} else {
				downloadAudio(item);
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds the target file from the network path with an .aac suffix. A folder that cannot be
	 * created is only logged and the download still starts. The adapter is held weakly by the
	 * downloader, and the message is marked downloading, which makes repeat taps ignored until the
	 * download succeeds or fails.
	 */
	private void downloadAudio(BaseMessageItem item) {
		File file = AudioDownloader.getGroupChatFile(RECEIVE_TYPE, item.networkPath, ".aac");
		if (file == null) {
			UiUtil.showToast2(context, "创建文件夹失败，请退出应用重试");
			return;
		}
		File folder = file.getParentFile();
		if (!folder.mkdirs() && !folder.isDirectory()) {
			LevelLogger.error(TAG, "can not create audio folder");
		}
		AudioDownloader downloader = new AudioDownloader();
		downloader.listener = new WeakReference<DownloadListener>(this);
		downloader.setItem(item);
		downloader.url = item.networkPath;
		downloader.downloadType = 1;
		downloader.setFile(file);
		AudioDownloader.startDownload(downloader);
		item.isAudioDownloading = true;
	}

	private void initImageOptions() {
		imageLoader = ImageLoader.getInstance();
		avatarOptions = UiUtil.createEmptyPhotoOptions(context);
		teacherOptions = UiUtil.createRoundedOptions(R.drawable.tea, R.drawable.tea, 500);
		audioImageOptions = UiUtil.createChatListOptions();
		shareOptions = UiUtil.createChatListRoundOptions();
	}

	public static interface ForwardListener {
		/**
		 * content is null for non-text messages, and imagePath is empty when the message has no
		 * network path.
		 */
		void onForward(String content, String imagePath, String callNumber);
	}

	public void setUnreadListener(UnreadListener l) {
		unreadListener = l;
	}

	public void setScrollListener(ScrollDoneListener l) {
		scrollDoneListener = l;
	}

	/**
	 * Scroll-done fires when the target message's row is bound. It also fires when the last row is
	 * bound and its id is still below the target, so a target that is not in the list still
	 * completes. Otherwise, unread-reached fires for the first bound row at or above the oldest
	 * unread message: with 50 rows and 10 unread, any position up to 40. Each listener fires once,
	 * because its trigger value is then set to -1.
	 */
	private void checkScrollState(BaseMessageItem item, int position) {
		if (scrollDoneListener != null && (item.serverMsgId == scrollTargetMsgId
				|| (position == itemCount - 1 && item.serverMsgId < scrollTargetMsgId))) {
			scrollDoneListener.onScrollDone();
			scrollTargetMsgId = -1;
		} else if (unreadListener != null && unreadCount > 0 && itemCount >= unreadCount + position) {
			unreadListener.onUnreadReached();
			unreadCount = -1;
		}
	}

	public static interface ScrollDoneListener {
		void onScrollDone();
	}

	public static interface UnreadListener {
		void onUnreadReached();
	}

	public void setOnItemLongClickListener(OnLongClickListener l) {
		itemLongClickListener = l;
	}

	/**
	 * Long-pressing another member's avatar is passed to itemLongClickListener, while one's own
	 * avatar is consumed with no action. Other views open the copy popup only for text, audio,
	 * shared posts and teacher cards. Non-students get it only for text, while other types return
	 * false and are not consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == R.id.head_icon) {
			BaseMessageItem item = (BaseMessageItem) v.getTag();
			if (isSelfMessage(item)) {
				return true;
			} else {
				if(itemLongClickListener != null)
					itemLongClickListener.onLongClick(v);
				return true;
			}
		} else {
			BaseMessageItem item = (BaseMessageItem) v.getTag();
			if (item.type != BaseMessageItem.TYPE_TEXT
					&& item.type != BaseMessageItem.TYPE_AUDIO
					&& item.type != BaseMessageItem.TYPE_SHARE_POST
					&& item.type != BaseMessageItem.TYPE_SHARE_TEACHER) {
				return false;
			}
			if (userRole != ROLE_STUDENT && (item.type == BaseMessageItem.TYPE_AUDIO
					|| item.type == BaseMessageItem.TYPE_SHARE_POST
					|| item.type == BaseMessageItem.TYPE_SHARE_TEACHER)) {
				return true;
			}
			showCopyPopup(v, item, item.type == BaseMessageItem.TYPE_TEXT ? item.content : null, isSelfMessage(item));
			return true;
		}
	}

	/**
	 * Opens the in-app guide page for the tapped link, with an empty title.
	 */
	@Override
	public void onLinkClick(String url) {
		GuideACACtivity.Params params = new GuideACACtivity.Params();
		params.url = url;
		params.title = "";
		DensityUtil.openGuide(context, params);
	}


}
