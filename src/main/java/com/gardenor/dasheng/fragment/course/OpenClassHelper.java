/*
 * Decides what a tap on an open-class item does: enter the classroom, hand off for booking, or
 * show a toast, logging a Umeng analytics event on each path. Booking goes through
 * showBookingConfirm, which either starts a follow request on a BaseAsyncTask or posts a paid
 * order into a web view. BaseAsyncTask returns the task's result to the caller's TaskCallback
 * under a request type. handleFollowResult reads such a follow result and shows a share dialog, a
 * purchase prompt or a toast. The user id, purchase state and module flag come from AppState, and
 * handleFollowResult sets AppState.needReloadLessons.
 */
package com.gardenor.dasheng.fragment.course;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.adapter.CourseListAdapter;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.OpenClassFollowBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.community.api.CommunityApi;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.dialog.ShareDialog;
import com.gardenor.dasheng.purchase.pay.PayController;
import com.gardenor.dasheng.social.SocialManager2;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.util.UiUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class OpenClassHelper {
	
	/**
	 * Booked classes (appointFlag 1) always enter the classroom, and is_charge only picks the
	 * analytics label. For unbooked classes, is_charge 2 or 3 goes to the listener. Other values
	 * are blocked when classType is 1 and the user's buy state is "free". Otherwise they are
	 * checked against the time window below.
	 */
	public static void onOpenClassClicked(final OpenClassBean openclass, CourseListAdapter.OnCourseItemListener listener,                               
           Activity activity,                             
           BaseAsyncTask.TaskCallback callback) {
		if (1 == openclass.appointFlag) {// 如果已经预约成功了
			if (openclass.is_charge == 1) {
				com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "免费公开课进入教室");
			} else if (openclass.is_charge == 2) {
				com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "付钱公开课进入课程详情页");
			} else {
				com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "付费公开课进入教室上课");
			}
			openClassRoom(openclass, activity, callback);
		} else {
			if (openclass.is_charge == 2 || openclass.is_charge == 3) {
				if (openclass.is_charge == 3) {
					com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "付费公开课预约");
				} else {
					com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "付钱公开课预约");
				}
				listener.onClassItemClick(openclass, openclass.position);
			} else {
				if (openclass.classType == 1
						&& "free".equalsIgnoreCase(AppState.userBuyState)) {
					com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "免费公开课预约");
					UiUtil.showToast2(activity, "登录Parlora官网完成付费后即可进入该公开课");
				} else {
					// Times are epoch seconds in strings, so they are scaled to milliseconds, and
					// an unparseable value becomes 0. Example: start 10:00, end 11:00, now 9:15
					// gives start <= now + 1h and now <= end, so the classroom opens. At 8:30 the
					// listener gets a booking click. An end_time of 0 always takes the booking
					// path.
					long start_time = DensityUtil.parseLong(openclass.time, 0L) * 1000;
					long end_time = DensityUtil.parseLong(openclass.end_time, 0L) * 1000;
					Long Now = System.currentTimeMillis();
                    // 距开课不足一小时且课程未结束时直接进入教室
                    if (start_time <= Now + 60*60*1000 && Now <= end_time) {
						com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "免费公开课进入教室");
						openClassRoom(openclass, activity, callback);
					} else {
						com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "免费公开课预约");
						listener.onClassItemClick(openclass, openclass.position);
					}
				}
			}
		}
	}
	
	/**
     * 公开课教室
     */
	private static void openClassRoom(OpenClassBean openclass, Activity activity, BaseAsyncTask.TaskCallback callback) {
		// The activity and class go straight to enterOpenClass; callback is not read here.
		enterOpenClass(activity, openclass);
    }
	
    /**
     * The task's result, a PDF URL or "" on failure, reaches callback with request type 2001.
     */
    private static void startGoodsFetch(String courseId, Activity activity, BaseAsyncTask.TaskCallback callback) {
    	LoadStringTask task = new LoadStringTask(activity, callback, 2001);
    	task.courseId = courseId;
    	task.execute();
    }
	
	/**
	 * The cast requires ScheduleCourBean to be an OpenClassBean, otherwise it throws
	 * ClassCastException. Unlike onOpenClassClicked, this never calls a listener and never checks
	 * the one-hour window. Unbooked classes with is_charge 2 or 3 enter the classroom directly.
	 * Only free users on classType 1 are stopped.
	 */
	public static void onScheduleCourseClicked(ScheduleCourListBean.ScheduleCourBean schclass,
	           Activity activity,                             
	           BaseAsyncTask.TaskCallback callback) {
	    OpenClassBean courseclzss = (OpenClassBean) schclass;
	    if (1 == courseclzss.appointFlag) {// 如果已经预约成功了
	        // When booked, the classroom is opened before the event is logged, the reverse of
	        // onOpenClassClicked.
	        openClassRoom(courseclzss, activity, callback);
	        if (courseclzss.is_charge == 1) {
	        	com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "免费公开课进入教室");
	        } else if (courseclzss.is_charge == 2) {
	        	com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "付钱公开课进入课程详情页");
	        } else {
	        	com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "付费公开课进入教室上课");
	        }
	    } else {
	        if (courseclzss.is_charge == 2 || courseclzss.is_charge == 3) {
	            if (courseclzss.is_charge == 1) {
	            	com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "免费公开课进入教室");
	            } else if (courseclzss.is_charge == 2) {
	            	com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "付钱公开课进入课程详情页");
	            } else {
	            	com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "付费公开课进入教室上课");
	            }
	            openClassRoom(courseclzss, activity, callback);
	        } else {
	        	// Logged before the buy-state check, so this event is recorded even when the toast
	        	// blocks entry.
	        	com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "免费公开课进入教室");
	            if (courseclzss.classType == 1
	                    && "free".equalsIgnoreCase(AppState.userBuyState)) {
	                UiUtil.showToast2(activity.getApplicationContext(), "登录Parlora官网完成付费后即可进入该公开课");
	            } else {
	                openClassRoom(courseclzss, activity, callback);
	            }
	        }
	    }
	}
	
	/**
	 * The task calls CommunityApi.unfollowClass for the current user. The resulting
	 * OpenClassFollowBean, or null, reaches callback under the given requestType.
	 */
	public static void loadFollowInfo(String courseId, Activity activity, BaseAsyncTask.TaskCallback callback, int requestType) {
		FollowInfoTask task = new FollowInfoTask(activity, callback, requestType);
		task.fetchFollowInfo = AppState.userId;
		task.courseId = courseId;
		task.execute();
	}
	
	/**
	 * Fixed request type 2000; this overload is the one showBookingConfirm uses.
	 */
	public static void loadFollowStatus(String courseId, Activity activity, BaseAsyncTask.TaskCallback callback) {
		FollowStatusTask task = new FollowStatusTask(activity, callback, 2000);
		task.fetchFollowStatus = AppState.userId;
		task.courseId = courseId;
		task.execute();
	}
	
	public static void loadFollowStatus(String courseId, Activity activity, BaseAsyncTask.TaskCallback callback, int requestType) {
		FollowStatusTask task = new FollowStatusTask(activity, callback, requestType);
		task.fetchFollowStatus = AppState.userId;
		task.courseId = courseId;
		task.execute();
	}
	
	/**
	 * The dialog ignores outside touches, so only its two buttons close it. Confirming with
	 * is_charge 2 submits a paid order through a web view. Any other value sends a follow request
	 * with request type 2000, whose result goes to callback.
	 */
	public static void showBookingConfirm(final OpenClassBean bean, final Activity activity, final BaseAsyncTask.TaskCallback callback) {
		final CustomDialog dialog = new CustomDialog(activity, R.style.dialog_untran);
		dialog.setTitleText("确认预约").setTitleColor("#020202").
		setMessage("您预约的1小时以内的课程不能取消，请开始准备上课吧！").setMessageColor("#000000")
		.setEffectType(Effectstype.FadeIn).
				setTouchOutsideCancelable(false).
				setPositiveButton("确定").setNegativeButton("取消").
				setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bean.is_charge != 2) {
							loadFollowStatus(bean.id, activity, callback);
						} else {
							submitOpenClassOrder(bean.id, activity);
						}
						com.umeng.analytics.MobclickAgent.onEvent(activity, "Onehourwanr", "确认预约");
						if (dialog != null) dialog.dismiss();
					}
				}).
		setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	com.umeng.analytics.MobclickAgent.onEvent(activity, "Onehourwanr", "取消");
				if (dialog != null) dialog.dismiss();
            }
        });
		dialog.show();
	}
	
	/**
	 * Offered after a booking fails for lack of remaining uses. The positive button opens the
	 * purchase page and the negative one only dismisses.
	 */
	public static void showPayDialog(String msg, final Activity activity) {
		final CustomDialog dialog = new CustomDialog(activity, R.style.dialog_untran);
		dialog.setTitleText("预约失败").setTitleColor("#020202").
		setMessage(msg).setMessageColor("#000000")
		.setEffectType(Effectstype.FadeIn).
				setTouchOutsideCancelable(false).
				setPositiveButton("购买次卡").setNegativeButton("暂不预约").
				setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						com.umeng.analytics.MobclickAgent.onEvent(activity, "Paydialog", "购买");
						DensityUtil.openPurchasePage(activity);
						if (dialog != null) dialog.dismiss();
					}
				}).
		setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	com.umeng.analytics.MobclickAgent.onEvent(activity, "Paydialog", "稍后");
				if (dialog != null) dialog.dismiss();
            }
        });
		dialog.show();
	}
	
	/**
	 * obj must be an OpenClassFollowBean or null; null is treated as code "". Returns true only
	 * for code "1" with a non-null bean. In that case it flags lessons for reload and opens a
	 * ShareDialog filled from the bean. Code "1" with a null bean returns false with no UI.
	 */
	public static boolean handleFollowResult(Object obj, OpenClassBean openClassBean, Activity activity) {
		OpenClassFollowBean followbean = (OpenClassFollowBean)obj;
		String code = (followbean == null) ? "" : followbean.code;
		if (TextUtils.equals(code, "1")) {
			if (openClassBean != null) {
				AppState.needReloadLessons = true;
	            Bundle args = new Bundle();
	            args.putString("id", openClassBean.id);
	            args.putString("img_url", openClassBean.pic);
	            args.putString("open_course_name", openClassBean.title);
	            args.putString("teach_name", openClassBean.teaName);
	            args.putString("share_url", openClassBean.shareUrl);
	            args.putInt("hongbao", openClassBean.hongbao);
	            args.putString("hongbaoId", openClassBean.hongbaoId);
	            ShareDialog dialog = new ShareDialog(activity);
	            dialog.setArguments(args);
	            dialog.show();
	            return true;
			}
       } else if (TextUtils.equals(code, "101")) {
    	   // Code 101 falls back to a built-in message when remindMsg is null or empty. The pay
    	   // dialog appears only if moduleNameCache is "y", and nothing is shown otherwise.
    	   String msg = (followbean == null || TextUtils.isEmpty(followbean.remindMsg)) ? "您的次卡已用尽，购买次卡后即可继续预约。" : followbean.remindMsg;
           if (TextUtils.equals(AppState.moduleNameCache, "y")) {
               showPayDialog(msg, activity);
           }
       } else {
    	   // A non-null bean's remindMsg is shown as is, even when empty. Only a null result gets
    	   // the generic failure text.
    	   String msg = followbean == null ? "操作失败" : followbean.remindMsg;
			UiUtil.showToast2(activity, msg);
       }
		return false;
	}
	
	/**
	 * courseId and fetchFollowInfo must be set before execute(), because doInBackground reads them
	 * on the worker thread.
	 */
	private static class FollowInfoTask extends BaseAsyncTask<Void, Void, Object> {
		
		public String fetchFollowInfo;
		public String courseId;

		public FollowInfoTask(Activity activity, TaskCallback callback, int requestType) {
			super(activity, callback, requestType);
		}

		@Override
		protected OpenClassFollowBean doInBackground(Void... params) {
			OpenClassFollowBean followBean = null;
			try {
				// A JSONException is printed and null is returned, which handleFollowResult turns
				// into a failure toast.
				followBean = CommunityApi.unfollowClass(mAppContext, fetchFollowInfo, courseId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return followBean;
		}
		
	}
	
	/**
	 * Same shape as FollowInfoTask but calls followClass. Its fields must be set before execute().
	 */
	private static class FollowStatusTask extends BaseAsyncTask<Void, Void, Object> {
		
		public String fetchFollowStatus;
		public String courseId;

		public FollowStatusTask(Activity activity, TaskCallback callback, int requestType) {
			super(activity, callback, requestType);
		}

		@Override
		protected OpenClassFollowBean doInBackground(Void... params) {
			OpenClassFollowBean followBean = null;
			try {
				followBean = CommunityApi.followClass(mAppContext, fetchFollowStatus, courseId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return followBean;
		}
		
	}

	/**
	 * Fetches a class PDF URL for the current user. Any exception yields "" rather than null, so
	 * callers receive a String either way.
	 */
	public static class LoadStringTask extends BaseAsyncTask<Void, Void, Object> {
		
		public String courseId;

		public LoadStringTask(Activity activity, TaskCallback callback, int requestType) {
			super(activity, callback, requestType);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String pdfUrl;
			try {
				pdfUrl = UserDao.getClassPdf(AppState.userId, courseId, mAppContext);
			} catch (Exception e) {
				pdfUrl = "";
			}
			return pdfUrl;
		}
		
	}
	
	/**
	 * @return true 课程未结束
     */
	public static boolean checkClassNotEnded(OpenClassBean bean, Context context) {
		// end_time is epoch seconds. If it fails to parse, classEndTime is 0, the class always
		// counts as ended and the method returns false after the toast. Example: end 1700000000
		// gives 1700000000000 ms, compared with the current time.
		long classEndTime = DensityUtil.parseLong((bean).end_time,0l) * 1000;
		if (System.currentTimeMillis() > classEndTime) {
			UiUtil.showToast2(context.getApplicationContext(), "课程已结束");
			return false;
		}
		
		return true;
	}
	
	/**
	 * 提交订单
	 * @param goodsId
	 * @param activity
	 */
	public static void submitOpenClassOrder(String goodsId, Activity activity) {
		// PayController is initialized with the activity before the order page opens.
		PayController.initWxApi(activity);

        // Request fields for the order. time is epoch seconds and isAlipay is fixed at "1".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", AppState.userId);
        params.put("goodsId", goodsId);
        params.put("isAlipay", "1");
        params.put("talk_token", TokenStore.getToken(activity));
        params.put("time", String.valueOf((System.currentTimeMillis() / 1000)));
        params.put("fromType", "andr");

        String url = DensityUtil.appendClientParams(activity, ApiHttpClient.buildUrl(ServerConfig.serverUrl + "/Pay/openClassOrder"));

        // addSignature receives the filled map and final URL before the body is built, so anything
        // it puts into the map is serialized below.
        ApiHttpClient.addSignature(params, url);

        // Builds key=value pairs joined by '&'. Values are not URL-encoded, and HashMap order is
        // unspecified. The map always holds at least six entries, so s ends with '&', which is cut
        // off before converting to bytes in the platform default charset.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        String s = sb.toString();
        byte[] data = s.substring(0, s.length() - 1).getBytes();

		// The web view opens url with data as form data and purchase support enabled.
		GuideACACtivity.Params wvParams = new GuideACACtivity.Params();
		wvParams.url = url;
		wvParams.formData = data;
		wvParams.supportBuy = true;
		DensityUtil.openWebView(activity, wvParams);
	}
	
	/**
	 * SocialManager2 is notified with 0 before CourseListAdapter starts the class screen for this
	 * activity.
	 */
	public static void enterOpenClass(Activity activity, OpenClassBean openClass) {
        SocialManager2.getInstance().notifyPushEnterOpenClass(0);
        CourseListAdapter.startOpenClass(activity, openClass);
    }
}
