/*
 * Shows the user's pending course appointments as a pull-to-refresh list and runs the booking flow
 * for open classes shown in it. Pages are fetched by ScheduleLoadTask under request code 1001, and
 * onPostExecute merges each page into courseList, the list that ScheduleAdapter renders as one of
 * five row types. Taps on rows or on a booking button go through static helpers that either enter
 * the classroom, send an appointment request (code 2000), open a paid order page, or first show a
 * confirmation dialog. pendingBean remembers the class being booked, so the code-2000 result can
 * update that row's count.
 */
package com.gardenor.dasheng.fragment.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.ac.constants.LessonStatus;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity.Params;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.activity.course.SmallClasCourseManager;
import com.gardenor.dasheng.activity.course.SpecialClassCourManagerActivity;
import com.gardenor.dasheng.activity.course.TestCourseManager;
import com.gardenor.dasheng.adapter.CourseListAdapter;
import com.gardenor.dasheng.adapter.CourseListAdapter.CourseItemBindings;
import com.gardenor.dasheng.adapter.CourseListAdapter.OnCourseItemListener;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.OpenClassFollowBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean.ScheduleCourBean;
import com.gardenor.dasheng.bean.schedule.RecommendCourse;
import com.gardenor.dasheng.community.api.CommunityApi;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.dialog.ShareDialog;
import com.gardenor.dasheng.purchase.PurchaseListActivity;
import com.gardenor.dasheng.purchase.pay.PayController;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.AsyncTaskCallback;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DensityUtil.ConfirmListener;
import com.gardenor.dasheng.util.ServerConfig;
import com.lorlator.mobile.util.Logger2;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.view.PullRefreshListView;
import com.gardenor.dasheng.view.PullRefreshListView.PullRefreshListener;
import com.gardenor.dasheng.view.SequentialLayout;
import com.gardenor.userevent.DataCollect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 课程预约列表
 */
public class RunningAppointListFragment extends AbsNoTitleBaseFragment
		implements OnItemClickListener, OnCourseItemListener,
		AsyncTaskCallback, PullRefreshListener {
	// 是否需要刷新数据
	public static boolean needReload = false;
	/**
	 * Created on the first successful page load and null until then, which is why onItemClick
	 * checks it; later loads only call notifyDataSetChanged on it.
	 */
	public ScheduleAdapter adapter;
	protected PullRefreshListView listView;
	/**
	 * One-based page number sent with each load: reset to 1 by refresh and onRefresh, raised by
	 * onLoadMore, and lowered again when a later page fails.
	 */
	protected int pageIndex = 1;
	/**
	 * Stays true until a page loads successfully; onResume only looks at needReload once this has
	 * turned false.
	 */
	protected boolean firstLoad = true;
	private CustomDialog dialog;
	/**
	 * List handed to the adapter by reference; once it exists, updateCourseList clears and refills
	 * this same instance instead of replacing it, so notifyDataSetChanged shows the new rows.
	 */
	protected List<ScheduleCourBean> courseList;
	/**
	 * Class from the latest onClassItemClick call; the code-2000 branch of onPostExecute reads it
	 * to update that row after a successful appointment.
	 */
	private OpenClassBean pendingBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = initLayout(R.layout.course_history_layout);
		initView(v);
		return v;
	}

	public void initView(View v) {
		// Loading more is switched off until onPostExecute learns from the first page that more
		// pages exist.
		listView = (PullRefreshListView) v.findViewById(R.id.listview);
		listView.setDivider(null);
		listView.setPullRefreshListener(this);
		listView.setCanLoadMore(false);
		listView.setCanRefresh(true);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		// Only starts the loading animation; the request itself is sent by loadData.
		startLoadingAnim();
	}

	@Override
	public void loadData() {
		// Request code 1001 is the one onPostExecute matches to handle a page result. The page
		// number is copied into the task when it is built, so later changes to pageIndex do not
		// affect a request already running.
		ScheduleLoadTask task = new ScheduleLoadTask(mActivity, this, 1001);
		task.pageIndex = pageIndex;
		task.execute(new Void[0]);
	}

	@Override
	protected void refresh() {
		// Unlike onRefresh, which answers the pull gesture that already shows its own indicator,
		// this path also starts the full loading animation.
		pageIndex = 1;
		startLoadingAnim();
		loadData();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; if that page fails, onPostExecute lowers it again, so the
		// next load-more asks for the same page. Example: pages 1 and 2 shown, page 3 fails,
		// pageIndex goes 3 then back to 2.
		pageIndex++;
		loadData();
	}

	/**
	 * 公开课是否未结束
	 */
	public static boolean isClassNotEnded(final OpenClassBean bean,
			final Context ctx) {
		// end_time holds seconds and is scaled to milliseconds. A missing or unparsable value
		// becomes 0, which is always in the past, so such a class counts as ended and the toast
		// appears. Example: "1700000000" becomes 1700000000000 ms.
		long classEndTime = DensityUtil.parseLong(bean.end_time, 0L) * 1000;
		// 已超过课程结束时间
		if (System.currentTimeMillis() > classEndTime) {
			ToastUtil.showToast(ctx.getApplicationContext(), "课程已结束");
			return false;
		}
		return true;
	}

	/**
	 * 预约公开课
	 */
	@Override
	public void onClassItemClick(OpenClassBean bean, int pos) {
		// Stored before any check, so whichever path ends in the code-2000 request, the result can
		// still find and update this row.
		pendingBean = bean;
		// Start time in seconds, scaled to milliseconds; an unparsable value becomes 0 and so
		// falls inside the one-hour window below.
		long classStartTime = DensityUtil.parseLong(bean.time, 0L) * 1000;
		// 判断是否已结课
		if (isClassNotEnded(bean, mActivity)) {
			long now = System.currentTimeMillis();
			// 付费公开课
			if (bean.is_charge == 3) {
				// 距离上课时间还有1小时以上
				if (classStartTime > now + 3600 * 1000) {
					// A type-3 class that starts more than one hour from now is booked straight
					// away; within that hour the dialog asks first. Example: now 10:00 and start
					// 10:30 gives 10:30 not later than 11:00, so the dialog is shown.
					checkFollowState(bean.id, (Activity) getActivity(), this);
				} else {
					// 提示到时间了
					showConfirmDialog(bean, (Activity) getActivity(), this);
				}
			} else if (bean.is_charge == 2) {
				// 如果是0元，走免费预约流程
				if (!TextUtils.equals("0", bean.nowPriceNum)) {
					// A type-2 class with a price other than "0" opens the order page when more
					// than an hour remains; otherwise the dialog, whose positive button also opens
					// the order page for type 2.
					if (classStartTime > now + 3600 * 1000) {
						// 进去购买，生成订单页
						openClassOrderPay(bean.id, (Activity) getActivity());
					} else {
						// 提示到时间了
						showConfirmDialog(bean, (Activity) getActivity(), this);
					}
				} else {
					// 和免费一致的流程
					checkFollowState(bean.id, (Activity) getActivity(), this);
				}
			} else {
				// Any other is_charge value is booked directly, with no time check beyond the
				// ended test.
				checkFollowState(bean.id, (Activity) getActivity(), this);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies only after a first successful load; needReload is static so other screens can
		// set it, and it is cleared only when a page loads successfully.
		if (!firstLoad) {
			if (needReload) {
				// Resetting the page means the refresh started on the list asks for the first page
				// again.
				pageIndex = 1;
				listView.setRefreshing(false);
			}
		}
		// 统计页面
		DataCollect.onPvEvent(getActivity(), "PG_reservation_Undo");
	}

	/**
	 * 显示提示框提示一小时之内的预约不能取消
	 */
	public static void showConfirmDialog(final OpenClassBean bean,
			final Activity activity, final AsyncTaskCallback callback) {
		// A new dialog is built on each call and cannot be dismissed with the back key, so the
		// user must press one of the two buttons. Its positive action branches on is_charge: type
		// 2 opens the order page, every other value sends the appointment request with the given
		// callback under code 2000.
		final CustomDialog dialog = new CustomDialog(activity,
				R.style.dialog_untran);
		dialog.setTitleText("确认预约").setTitleColor("#020202")
				.setMessage("您预约的1小时以内的课程不能取消，请开始准备上课吧！").setMessageColor("#000000")
				.setEffectType(Effectstype.FadeIn).setBackCancelable(false).setPositiveButton("确定").setNegativeButton("取消")
				.setPositiveButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.is_charge != 2) {
							checkFollowState(bean.id, activity, callback);
						} else {
							openClassOrderPay(bean.id, activity);
						}
						com.umeng.analytics.MobclickAgent.onEvent(activity, "Onehourwanr", "确认预约");
						if (null != dialog) {
							dialog.dismiss();
						}
					}
				}).setNegativeButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						com.umeng.analytics.MobclickAgent.onEvent(activity, "Onehourwanr", "取消");
						if (null != dialog) {
							dialog.dismiss();
						}
					}
				});
		dialog.show();
	}

	/**
	 * 发起公开课预约请求
	 */
	public static void checkFollowState(String appointId, Activity activity,
			AsyncTaskCallback callback) {
		// Always uses request code 2000, the code that onPostExecute passes to
		// handleFollowResponse.
		OpenClassFollowCheckTask task = new OpenClassFollowCheckTask(activity,
				callback, 2000);
		task.userId = AppConfig.userId;
		task.goodsId = appointId;
		task.execute(new Void[0]);
	}

	/**
	 * Same appointment-check task as checkFollowState, but the caller picks the request code its
	 * callback will receive.
	 */
	public static void runFollowTask(String appointId, Activity activity,
			AsyncTaskCallback callback, int requestCode) {
		OpenClassFollowCheckTask task = new OpenClassFollowCheckTask(activity,
				callback, requestCode);
		task.userId = AppConfig.userId;
		task.goodsId = appointId;
		task.execute(new Void[0]);
	}

	/**
	 * Builds an OpenClassFollowTask, which calls followClass rather than checkClassAppoint, and
	 * reports under the caller's request code.
	 */
	public static void runFollowCheck(String appointId, Activity activity,
			AsyncTaskCallback callback, int requestCode) {
		OpenClassFollowTask task = new OpenClassFollowTask(activity, callback,
				requestCode);
		task.userId = AppConfig.userId;
		task.goodsId = appointId;
		task.execute(new Void[0]);
	}

	@Override
	public void onScheduleClick(ScheduleCourBean course) {

	}

	@Override
	public void onPostExecute(Object result, int requestCode) {
		// Results can arrive after the screen has closed; returning early avoids touching views or
		// showing dialogs on a finishing activity.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		if (requestCode == 1001) {
			stopLoadingAnim();
			listView.onRefreshComplete(null);
			// 停止 刷新动画
			listView.onRefreshComplete();
			listView.onLoadMoreComplete();
			// A null result is how ScheduleLoadTask reports any failure. On the first page the
			// error hint replaces the list; on later pages the rows already shown stay and only
			// the page number is stepped back.
			if (result == null) {
				if (pageIndex > 1) {
					// A failed later page keeps the courses already shown.
					pageIndex--;
				} else {
					showDefaultErrorHint();
				}
			} else {
				// Success clears both flags, so onResume stops forcing a reload until needReload
				// is set again.
				needReload = false;
				firstLoad = false;
				ScheduleCourListBean scheBean = (ScheduleCourListBean) result;
				updateCourseList(scheBean.mScheduleCourBeanList);
				// The adapter is given courseList as it stands after updateCourseList, and later
				// calls rely on that list being refilled in place.
				if (adapter == null) {
					adapter = new ScheduleAdapter(mActivity, courseList, this,
							this);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// More pages are offered only while the current page is below the total. Example:
				// page 2 of 3 enables loading more, page 3 of 3 disables it.
				listView.setCanLoadMore(pageIndex < scheBean.totalPageNum);
			}
		} else if (requestCode == 2001) {
			// 获取pdf
			ToastUtil.dismissProgress();
			// A null result becomes an empty string before it is stored as the class's pdf; the
			// class is the one the adapter recorded on the last tap.
			String pdfUrl = (String) (result == null ? "" : result);
			if (adapter.selectedOpenClass != null) {
				adapter.selectedOpenClass.pdf = pdfUrl;
				enterClassroom(mActivity, adapter.selectedOpenClass);
			}
		} else if (requestCode == 2000) {
			// Only a successful appointment with a known class bumps its count by one and marks it
			// booked.
			if (handleFollowResponse(result, pendingBean, getActivity())) {
				updateAppointCount(1, 1);
			}
		}
	}

	public static void enterClassroom(Activity activity, OpenClassBean bean) {
		OpenClassHelper.enterOpenClass(activity, bean);
	}

	protected void updateCourseList(List<ScheduleCourBean> courseList) {
		// A null page counts as empty. On page 1 an empty result shows the empty hint and leaves
		// any existing rows untouched; a non-empty one clears the list, or creates it sized to the
		// page, before appending.
		int len = courseList == null ? 0 : courseList.size();
		if (pageIndex == 1) {
			if (len == 0) {
				// 第一页第一次加载
				showErrorHint("您还没有预约过课程，快去约课上课吧");
			} else {
				if (this.courseList != null) {
					this.courseList.clear();
				} else {
					this.courseList = new ArrayList<ScheduleCourBean>(len);
				}
				// Both the shared list and the new page are passed to
				// FinishAppointListFragment.appendCourseItems, which does the merging.
				FinishAppointListFragment.appendCourseItems(1, this.courseList, courseList);
			}
		} else {
			// An empty later page turns off loading more, even if the server's page total would
			// allow it.
			if (len == 0) {
				listView.setCanLoadMore(false);
			} else {
				FinishAppointListFragment.appendCourseItems(1, this.courseList, courseList);
			}
		}
	}

	/**
	 * 处理预约公开课时的返回信息
	 */
	public static boolean handleFollowResponse(Object result,
			OpenClassBean bean, Activity activity) {
		// A null result gives an empty code, which falls to the last branch and shows the generic
		// failure toast. The method returns true only for code "1" with a non-null class, the case
		// where the share dialog is shown.
		OpenClassFollowBean b = (OpenClassFollowBean) result;
		boolean isResultOk = false;
		String code = b == null ? "" : b.code;
		if (TextUtils.equals(code, "1")) {
			// 显示分享dialog
			if (bean != null) {
				// Records the successful appointment in the global AppConfig before the share
				// dialog opens.
				AppConfig.openClassAppointed = true;
				Bundle bundle = new Bundle();
				bundle.putString("id", bean.id);
				bundle.putString("img_url", bean.pic);
				bundle.putString("open_course_name", bean.title);
				bundle.putString("teach_name", bean.teaName);
				bundle.putString("share_url", bean.shareUrl);
				bundle.putInt("hongbao", bean.hongbao);
				bundle.putString("hongbaoId", bean.hongbaoId);
				ShareDialog dialog = new ShareDialog(activity);
				dialog.setArguments(bundle);
				dialog.show();
				isResultOk = true;
			} else {
				isResultOk = false;
			}
		} else if (TextUtils.equals(code, "101")) {
			// Code "101" uses the server's message when it is non-empty and this default
			// otherwise; the buy dialog appears only when AppConfig.buyCardEnabled is "y", and the
			// result is false either way.
			String remindMsg = "您的次卡已用尽，购买次卡后即可继续预约。";
			if (b != null && !TextUtils.isEmpty(b.remindMsg)) {
				remindMsg = b.remindMsg;
			}
			if (TextUtils.equals(AppConfig.buyCardEnabled, "y")) {
				showBuyCardDialog(remindMsg, activity);
			}
			isResultOk = false;
		} else {
			// Other codes show the server's remindMsg as given.
			ToastUtil.showToast(activity, b == null ? "操作失败" : b.remindMsg);
			isResultOk = false;
		}
		return isResultOk;
	}

	public static void openClassOrderPay(String goodsId, Activity activity) {
		// Sets up the payment API before the order page opens, so the page can hand over to it.
		PayController.initWxApi(activity);
		String url = ServerConfig.serverUrl + "/Pay/openClassOrder";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", AppConfig.userId);
		params.put("goodsId", goodsId);
		params.put("isAlipay", "1");
		// talk_token
		params.put("talk_token", TokenStore.getToken(activity));
		// timestamp
		params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("fromType", "andr");
		// The client parameters are added to the URL first, and addSignature then gets both the
		// params and that final URL; it runs before the body is built, so any entries it adds to
		// params are sent.
		url = DensityUtil.appendClientParams(activity, ApiHttpClient.buildUrl(url));
		ApiHttpClient.addSignature(params, url);
		// Joins the entries as key=value pairs with '&' and drops the trailing one; HashMap order
		// is not fixed, and values are not URL-encoded here. Example: {a=1, b=2} gives "a=1&b=2&",
		// trimmed to "a=1&b=2". params always holds entries, so the trim never runs on an empty
		// string.
		StringBuilder formData = new StringBuilder();
		for (HashMap.Entry<String, String> entry : params.entrySet()) {
			formData.append(entry.getKey()).append('=').append(entry.getValue())
					.append('&');
		}
		String tmp = formData.toString();
		// getBytes with no argument uses the platform's default charset.
		byte[] postData = tmp.substring(0, tmp.length() - 1).getBytes();
		// Carries the URL, the POST body and the buy flag into the web view screen.
		Params extras = new Params();
		extras.url = url;
		extras.formData = postData;
		extras.supportBuy = true;
		// 调用webview。
		DensityUtil.openWebView(activity, extras);
	}

	/**
	 * 更新ListView中对应的item预约状态
	 * 
	 * @param flag
	 * @param addCount
	 */
	private void updateAppointCount(int flag, int addCount) {
		// appointNum is stored as text; an unparsable value counts as 0. Example: "12" with
		// addCount 1 becomes "13", and the adapter redraws the row.
		if (pendingBean != null) {
			int count = DensityUtil.parseInt(pendingBean.appointNum, 0);
			pendingBean.appointNum = "" + (count + addCount);
			pendingBean.appointFlag = flag;
			adapter.notifyDataSetChanged();
		}
	}

	public static void showBuyCardDialog(String remindMsg, final Activity activity) {
		// Same non-cancelable two-button dialog as showConfirmDialog; the positive button opens
		// the card purchase page and both buttons log an event, then close the dialog.
		final CustomDialog dialog = new CustomDialog(activity,
				R.style.dialog_untran);
		dialog.setTitleText("预约失败").setTitleColor("#020202").setMessage(remindMsg).setMessageColor("#000000")
				.setEffectType(Effectstype.FadeIn).setBackCancelable(false).setPositiveButton("购买次卡").setNegativeButton("暂不预约")
				.setPositiveButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						com.umeng.analytics.MobclickAgent.onEvent(activity, "Paydialog", "购买");
						DensityUtil.startBuyCardPage(activity);
						if (null != dialog) {
							dialog.dismiss();
						}
					}
				}).setNegativeButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						com.umeng.analytics.MobclickAgent.onEvent(activity, "Paydialog", "稍后");
						if (null != dialog) {
							dialog.dismiss();
						}
					}
				});
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, final View view, int pos,
			long id) {
		// Before the first successful load there is no adapter, and taps are ignored.
		if (adapter != null) {
			adapter.handleItemClick(pos, listView);
		}
	}

	/**
	 * The callback is accepted but not used; entry goes straight to
	 * OpenClassHelper.enterOpenClass.
	 */
	private static void enterClassroomFor(final OpenClassBean bean,
			Activity activity, AsyncTaskCallback callback) {
		enterClassroom(activity, bean);
	}

	/**
	 * 点击预约公开课的操作
	 */
	public static void handleOpenClassClick(final OpenClassBean bean,
			final OnCourseItemListener listener,
			final Activity activity, AsyncTaskCallback callback) {
		// appointFlag 1 means already booked: an analytics event chosen by is_charge is logged,
		// then the classroom opens.
		if (1 == bean.appointFlag) {
			if (bean.is_charge == 1) {
				com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "免费公开课进入教室");
			} else if (bean.is_charge == 2) {
				com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "付钱公开课进入课程详情页");
			} else {
				com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "付费公开课进入教室上课");
			}
			enterClassroomFor(bean, activity, callback);
		} else {
			// 是否是付费公开课 true: 付费公开课
			if (bean.is_charge == 2 || bean.is_charge == 3) {
				if (bean.is_charge == 3) {
					com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "付费公开课预约");
				} else {
					com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "付钱公开课预约");
				}
				listener.onClassItemClick(bean, bean.position);
			} else if (bean.classType == 1
					&& "free".equalsIgnoreCase(AppConfig.userBuyState)) {
				com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "免费公开课预约");
				ToastUtil
						.showToast(activity, "登录Tutorly官网完成付费后即可进入该公开课");
			} else {
				// 免费公开课，判断当前时间状态
				long classStartTime = DensityUtil.parseLong(bean.time, 0L) * 1000;
				long classEndTime = DensityUtil.parseLong(bean.end_time, 0L) * 1000;
				long now = System.currentTimeMillis();
				// 开课前1小时内且未结束
				if (classStartTime <= now + 3600 * 1000 && now <= classEndTime) {
					com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass",
							"免费公开课进入教室");
					enterClassroomFor(bean, activity, callback);
				} else {
					com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass",
							"免费公开课预约");
					listener.onClassItemClick(bean, bean.position);
				}
			}
		}
	}

	/**
	 * 获取Pdf的地址
	 * 
	 * @param pdfId
	 * @param activity
	 * @param callback
	 */
	private static void loadPdfUrl(String pdfId, Activity activity,
			AsyncTaskCallback callback) {
		PdfUrlLoadTask task = new PdfUrlLoadTask(activity, callback, 2001);
		task.pdfId = pdfId;
		task.execute(new Void[0]);
	}

	/**
	 * 处理点击条目事件
	 * 
	 * @param course
	 * @param activity
	 * @param callback
	 */
	public static void handleCourseClick(final ScheduleCourBean course,
			Activity activity, AsyncTaskCallback callback) {
		// The row is cast to OpenClassBean, so callers must pass only open-class rows;
		// handleItemClick calls it only for lessonType 6. Unlike handleOpenClassClick, this path
		// never books: every branch either enters the classroom or shows the toast.
		OpenClassBean bean = (OpenClassBean) course;
		if (1 == bean.appointFlag) {
			enterClassroomFor(bean, activity, callback);
			if (bean.is_charge == 1) {
				com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "免费公开课进入教室");
			} else if (bean.is_charge == 2) {
				com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "付钱公开课进入课程详情页");
			} else {
				com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "付费公开课进入教室上课");
			}
		} else {
			// Unbooked paid classes of type 2 or 3 are entered directly after logging an event.
			if (bean.is_charge == 2 || bean.is_charge == 3) {
				if (bean.is_charge == 1) {
					com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "免费公开课进入教室");
				} else if (bean.is_charge == 2) {
					com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "付钱公开课进入课程详情页");
				} else {
					com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "付费公开课进入教室上课");
				}
				enterClassroomFor(bean, activity, callback);
			} else {
				com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclass", "免费公开课进入教室");
				// A free class of classType 1 is blocked with a toast while the user's buy state
				// is "free"; every other free class opens.
				if (bean.classType == 1
						&& "free".equalsIgnoreCase(AppConfig.userBuyState)) {
					ToastUtil
							.showToast(activity.getApplicationContext(),
									"登录Tutorly官网完成付费后即可进入该公开课");
				} else {
					enterClassroomFor(bean, activity, callback);
				}

			}
		}
	}

	public void setDisplayMode(int mode) {
		// The field is static, so the mode set here applies to every adapter instance in the
		// process, not only this fragment's.
		displayMode = mode;
	}

	/**
	 * 1 switches open-class rows to the recommend layout and turns on the extra analytics events
	 * in the adapter's onClick.
	 */
	private static int displayMode = 0;

	/**
	 * Renders the shared course list as one of five row types and sends clicks back to the
	 * fragment's static helpers.
	 */
	public static class ScheduleAdapter extends BaseAdapter
			implements OnClickListener, ConfirmListener {

		// itemType: 0-课程 1-日期 2-公开课 3-特色班课推荐 4-公开课推荐
		public static final int TYPE_COURSE = 0;
		public static final int TYPE_DAY = 1;
		public static final int TYPE_OPEN_CLASS = 2;
		public static final int TYPE_TEACHER = 3;
		public static final int TYPE_RECOMMEND = 4;
		/**
		 * Same list instance the fragment refills, so the adapter holds no copy of its own.
		 */
		private List<ScheduleCourBean> courses;
		private Activity activity;
		private ImageLoader imageLoader;
		private DisplayImageOptions coverOptions;
		/**
		 * Set when an open class is tapped or its button pressed; the code-2000-1 pdf result (code
		 * 2001) is applied to this class.
		 */
		OpenClassBean selectedOpenClass;
		private DisplayImageOptions teaOptions;
		private int cornerRadius;
		private OnCourseItemListener actionListener;
		AsyncTaskCallback callback;
		/**
		 * One binding object reused for every open-class row; bindOpenClassItem repoints all its
		 * views at the current row before each use.
		 */
		private final CourseItemBindings viewBinder = new CourseItemBindings();

		@Override
		public int getViewTypeCount() {
			// The ListView requires every value from getItemViewType to be below this count; the
			// mapped types are 0 to 4, and other itemUIType values pass through unchanged, so they
			// must be 0 or 1.
			return 5;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public int getItemViewType(int position) {
			ScheduleCourBean bean = courses.get(position);
			int uiType = bean.itemUIType;
			// Maps server item types to view types. Example: itemUIType 1002 gives TYPE_OPEN_CLASS
			// (2), or TYPE_RECOMMEND (4) when displayMode is 1; 10 gives TYPE_TEACHER (3); 0 and 1
			// pass through as course and day header.
			if (displayMode == 1 && bean.itemUIType == 1002) {
				uiType = TYPE_RECOMMEND;
			} else if (bean.itemUIType == 1002) {
				uiType = TYPE_OPEN_CLASS;
			} else if (bean.itemUIType == 10) {
				uiType = TYPE_TEACHER;
			} else {
				uiType = bean.itemUIType;
			}
			return uiType;
		}

		@Override
		public int getCount() {
			return courses == null ? 0 : courses.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the boxed position rather than the bean.
			return arg0;
		}

		public ScheduleAdapter(Activity activity,
				List<ScheduleCourBean> courses,
				OnCourseItemListener actionListener,
				AsyncTaskCallback callback) {
			// Avatar options come from a shared helper; cover options round corners by the
			// open_class_img_corner dimension and show the same fallback drawable for empty URIs,
			// while loading, and on failure.
			teaOptions = ToastUtil.getAvatarOptions(MainApplication.inst());
			cornerRadius = 0;
			this.callback = callback;
			this.actionListener = actionListener;
			cornerRadius = activity
					.getResources()
					.getDimensionPixelOffset(R.dimen.open_class_img_corner);
			this.courses = courses;
			this.activity = activity;
			imageLoader = ImageLoader.getInstance();
			coverOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.openclass_loadfail)
					.showImageOnLoading(R.drawable.openclass_loadfail)
					.showImageOnFail(R.drawable.openclass_loadfail)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.bitmapConfig(Config.ARGB_8888)
					.displayer(new RoundedBitmapDisplayer(cornerRadius))
					.build();
		}

		private void openTeacherDetail(ScheduleCourBean content) {
			String collTeaId = content.teaID;
			// Only a non-empty id that parses to a non-zero int opens the teacher page; "0" or a
			// non-numeric id does nothing.
			if (!TextUtils.isEmpty(collTeaId)
					&& DensityUtil.parseInt(collTeaId, 0) != 0) {
				// Go to teacher detail
				Intent intent = new Intent(activity, TeacherDetailActivity.class);
				intent.putExtra("coll_tea_id", content.teaID);
				activity.startActivity(intent);
			}
		}

		@Override
		public void onClick(View v) {
			// Each clickable view carries its row's bean under tag_secend: an OpenClassBean on the
			// booking button, a RecommendCourse on the more button, and the course on the teacher
			// photo.
			ScheduleCourBean tag = (ScheduleCourBean) v
					.getTag(R.id.tag_secend);
			switch (v.getId()) {
			case R.id.yuyue:
				// open class appoint button
				selectedOpenClass = (OpenClassBean) v.getTag(R.id.tag_secend);
				// 推荐公开课点击
				if (displayMode == 1) {
					com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclassmainpagerec",
							"预约");
				}
				handleOpenClassClick(selectedOpenClass, actionListener,
						activity, callback);
				break;
			case R.id.more:
				if (displayMode == 1) {
					com.umeng.analytics.MobclickAgent.onEvent(activity, "Openclassmainpagerec",
							"了解详情");
				}
				RecommendCourse recommendCourse = (RecommendCourse) v
						.getTag(R.id.tag_secend);
				PurchaseListActivity.goToOrderPageTese(recommendCourse.id,
						recommendCourse.title, activity);
				break;
			case R.id.img_itemCourse_teapic_public:
				// Teacher details are skipped for lessonType 2 and for classTypeId 13.
				if (tag.lessonType != 2 && tag.classTypeId != 13) {
					openTeacherDetail(tag);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ScheduleCourBean course = courses.get(position);
			int itemType = getItemViewType(position);
			Logger2.debug("schedule", "标题："+course.courseNameLesson+" itemViewType："+itemType);
			CourseItemHolder holder;
			// A view is inflated and its holder stored as the tag only when none is recycled; the
			// adapter registers itself as click listener once here and reads the bean from the
			// view's tag at click time, so recycled views need no new listener.
			if (convertView == null) {
				if (itemType == 0) {
					convertView = LayoutInflater.from(activity).inflate(
							R.layout.ongoing_yiyue, parent, false);
					holder = new CourseItemHolder(convertView);
					convertView.setTag(holder);
					holder.teaPic.setOnClickListener(this);
					holder.classTime.setTextColor(0xFFFF8200);
				} else if (itemType == TYPE_DAY) {
					convertView = LayoutInflater.from(activity).inflate(
							R.layout.course_history_day_txt, parent, false);
					holder = new DayHeaderHolder(convertView);
					convertView.setTag(holder);
				} else if (itemType == TYPE_OPEN_CLASS) {
					convertView = LayoutInflater.from(activity).inflate(
							R.layout.open_class_kebiao, parent, false);
					holder = new OpenClassHolder(convertView);
					OpenClassHolder holder1 = (OpenClassHolder) holder;
					holder1.appointButton.setOnClickListener(this);
					convertView.setTag(holder);
				} else if (itemType == TYPE_TEACHER) {
					convertView = LayoutInflater
							.from(activity)
							.inflate(R.layout.tese_banke_kebiao_recommend,
									parent, false);
					holder = new TeacherRecommendHolder(convertView);
					convertView.setTag(holder);
					convertView.findViewById(R.id.more).setOnClickListener(
							this);
				} else if (itemType == TYPE_RECOMMEND) {
					convertView = LayoutInflater
							.from(activity)
							.inflate(R.layout.open_class_recommend,
									parent, false);
					holder = new RecommendHolder(convertView);
					convertView.setTag(holder);
				} else {
					// Any other view type gets a blank view without a holder or binding.
					return new View(activity);
				}
			} else {
				// All holders extend CourseItemHolder, so one variable holds any of them and each
				// branch below casts back to its own type.
				holder = (CourseItemHolder) convertView.getTag();
			}
			// Binding runs for new and recycled views alike, so every field a row shows is set
			// again here.
			if (itemType == 0) {
				bindCourseItem(course, holder, itemType);
				bindTopLine(holder, position, course);
			} else if (itemType == TYPE_DAY) {
				DayHeaderHolder holder2 = (DayHeaderHolder) holder;
				holder2.dayText.setText(course.month + "月" + course.day + "日");
			} else if (itemType == TYPE_OPEN_CLASS) {
				OpenClassBean openClass = (OpenClassBean) course;
				OpenClassHolder holder3 = (OpenClassHolder) holder;
				holder3.appointButton.setTag(R.id.tag_secend, openClass);
				bindOpenClassItem(position, openClass, holder3);
			} else if (itemType == TYPE_TEACHER) {
				bindTeacherItem(course, holder, position);
			} else if (itemType == TYPE_RECOMMEND) {
				bindRecommendItem(position, (OpenClassBean) course,
						(RecommendHolder) holder);
			}

			return convertView;
		}

		private void bindTopLine(CourseItemHolder holder, int position,
				ScheduleCourBean course) {
			// The separator line is hidden on the first row and on any row right after a day
			// header. Example: rows [day, course, course] hide the line on the first course and
			// show it on the second.
			if (position == 0) {
				holder.lineView.setVisibility(View.GONE);
			} else {
				ScheduleCourBean previousCourse = courses.get(position - 1);
				if (previousCourse.itemUIType == TYPE_DAY) {
					holder.lineView.setVisibility(View.GONE);
				} else {
					holder.lineView.setVisibility(View.VISIBLE);
				}
			}
			// Refreshes the photo's tag so a click on a recycled view opens the right teacher.
			holder.teaPic.setTag(R.id.tag_secend, course);
		}

		private void bindOpenClassItem(int position, OpenClassBean course,
				final OpenClassHolder holder) {
			if (holder.placeholder != null) {
				if (position == (courses.size() - 1)) {
					holder.placeholder.setVisibility(View.VISIBLE);
				} else {
					holder.placeholder.setVisibility(View.GONE);
				}
			}
			holder.placeholder.setVisibility(View.GONE);
			// The shared binder must be fully repointed here because the previous row's views are
			// still assigned to it.
			viewBinder.welfareView = holder.welfareLayout;
			viewBinder.tagsLayout = holder.tagsLayout;
			viewBinder.titleText = holder.title;
			viewBinder.bookButton = holder.appointButton;
			viewBinder.signupCountText = holder.signupNum;
			viewBinder.teacherText = holder.teacher;
			viewBinder.timeText = holder.time;
			viewBinder.freeBadgeView = holder.exclusiveImg;
			viewBinder.nowPriceText = holder.nowPrice;
			viewBinder.recommendImage = holder.recommendImg;
			viewBinder.originPriceText = holder.originPrice;
			viewBinder.relativeLayout = holder.relLayout;
			viewBinder.animationView = holder.animation;
			viewBinder.bookClassImage = holder.teaAvatar;
			// Stored so handleOpenClassClick can pass the row index to onClassItemClick.
			course.position = position;
			imageLoader.displayImage(
					TextUtils.isEmpty(course.pic) ? "drawable://2130838420"
							: course.pic,
					holder.cover, coverOptions);
			imageLoader.displayImage(
					TextUtils.isEmpty(course.teaPic) ? "drawable://2130838594"
							: course.teaPic,
					holder.teaAvatar, teaOptions);
			CourseListAdapter.bindOpenClass(course, viewBinder, activity);
		}

		private void bindCourseItem(ScheduleCourBean course,
				CourseItemHolder holder, int itemType) {
			imageLoader.displayImage(course.teaPic, holder.teaPic, coverOptions);
			holder.teaName.setText(course.teaName);
			// Start time is shown with full date and minutes, end time with hour and minutes only,
			// joined by " - ".
			String classTimeStr = DateTimeUtil.formatDateWithPattern(course.courseTimeStart,
					"yyyy年MM月dd日 HH:mm") + " - "
					+ DateTimeUtil.formatDateWithPattern(course.courseTimeEnd, "HH:mm");
			holder.classTime.setText(classTimeStr);
			// INVISIBLE hides the point type for classTypeId 13 while keeping its space in the
			// row.
			if (course.classTypeId != 13) {
				holder.pointType.setText(course.pointType);
				holder.pointType.setVisibility(View.VISIBLE);
			} else {
				holder.pointType.setVisibility(View.INVISIBLE);
			}
			holder.lessonType.setText(course.lessonTypeText);
			// The first name line is hidden for lessonType 1 or when there is no type text.
			if (course.lessonType == 1) {
				holder.lessonNameFirst.setVisibility(View.GONE);
			} else {
				if (TextUtils.isEmpty(course.lessonTypeText)) {
					holder.lessonNameFirst.setVisibility(View.GONE);
				} else {
					holder.lessonNameFirst.setVisibility(View.VISIBLE);
					holder.lessonNameFirst.setText(course.lessonTypeText);
				}
			}
			// For every lessonType other than 2, the second line shows the top course name,
			// followed by " > " and the unit when there is one. Example: top "A" and unit "B" give
			// "A > B".
			if (course.lessonType == 2) {
				holder.lessonNameSecond.setVisibility(View.GONE);
			} else {
				holder.lessonNameSecond.setVisibility(View.VISIBLE);
				String str = course.courseNameTop;
				if (!StringUtil.isEmpty(course.courseNameUnit)) {
					str = str + " > " + course.courseNameUnit;
				}
				holder.lessonNameSecond.setText(str);
			}
			holder.lessonNameThird.setText(course.courseNameLesson);
		}

		private void bindRecommendItem(int position, OpenClassBean course,
				RecommendHolder holder) {
			holder.title.setText(course.title);
			holder.teacher.setText(course.teaName);
			// With no current price, the original price is cleared and shown as the current price
			// for paid classes, or blank for free ones; otherwise both prices appear, the current
			// one as number plus unit.
			if (TextUtils.isEmpty(course.now_price)) {
				holder.originPrice.setText((CharSequence) "");
				if (course.is_charge != 1) {
					holder.nowPrice.setText(course.origin_price);
				} else {
					holder.nowPrice.setText((CharSequence) "");
				}
			} else {
				holder.originPrice.setText(course.origin_price);
				holder.nowPrice
						.setText(course.nowPriceNum + course.nowPriceUnit);
			}
			// Free classes (is_charge 1) get their own price color and never show an original
			// price.
			if (course.is_charge == 1) {
				holder.nowPrice.setTextColor(-10893502);
				holder.originPrice.setText((CharSequence) "");
			} else {
				holder.nowPrice.setTextColor(-50944);
			}
			holder.classTypeName.setVisibility(View.VISIBLE);
			holder.welfareLayout.setVisibility(View.GONE);
			// Both times are stored in seconds and scaled to milliseconds before formatting.
			long start = DensityUtil.parseLong(course.time, 0L) * 1000;
			long end = DensityUtil.parseLong(course.end_time, 0L) * 1000;
			holder.timeText.setText(course.getTextForFutureClass(start) + " "
					+ course.getTimeForFutureClass(start, end));
			imageLoader.displayImage(course.pic, holder.cover, coverOptions);
			holder.teaAvatar.setImageUri(course.teaPic, R.drawable.tea);
		}

		@Override
		public void onConfirm(int tag) {
		}

		public void handleItemClick(int position, ListView listView) {
			if (courses == null || courses.size() < 1) {
				return;
			}
			// The ListView's position includes header rows, so they are subtracted. Example: one
			// header and position 3 give index 2; tapping the header gives -1 and returns.
			int headerCount = listView.getHeaderViewsCount();
			int index = position - headerCount;
			if (index >= courses.size() || index < 0) {
				return;
			}

			ScheduleCourBean course = courses.get(index);
			if (course == null) {
				return;
			}
			Activity act = activity;
			// Regular course rows save some details into the global AppConfig before launching a
			// manager screen chosen by lessonType, then classTypeId, then end time.
			if (course.itemUIType == TYPE_COURSE) {
				AppConfig.bbsIsVideo = String.valueOf(course.bbsIsVideo);
				Bundle bundle = new Bundle();
				bundle.putSerializable("course_pdf_url", course);
				AppConfig.courseTimeStart = course.courseTimeStart;
				// Small-class and special-class lessons both open SmallClasCourseManager with the
				// same extras.
				if (course.lessonType == LessonStatus.LESSON_SMALL_CLASS) {
					Intent intent = new Intent(act,
							SmallClasCourseManager.class);
					intent.putExtra("key_appoint_id", course.appointId);
					intent.putExtra("key_course_tag", course.courState);
					intent.putExtra("key_lesson_type", course.lessonType);
					intent.putExtra("courseID", course.courseID);
					act.startActivity(intent);
				} else if (course.lessonType == LessonStatus.LESSON_SPECIAL_CLASS) {
					Intent intent = new Intent(act,
							SmallClasCourseManager.class);
					intent.putExtra("key_appoint_id", course.appointId);
					intent.putExtra("key_course_tag", course.courState);
					intent.putExtra("courseID", course.courseID);
					intent.putExtra("key_lesson_type", course.lessonType);
					act.startActivity(intent);
				} else if (course.classTypeId == 13) {
					Intent intent = new Intent(act,
							SpecialClassCourManagerActivity.class);
					intent.putExtra("key_appoint_id", course.appointId);
					intent.putExtra("roomId", course.roomId);
					act.startActivity(intent);
				} else {
					long now = System.currentTimeMillis();
					// If the end time cannot be parsed the value stays at Long.MAX_VALUE, so the
					// course counts as not ended.
					long classOverTime = Long.MAX_VALUE;
					try {
						classOverTime = DateUtil.parse(
								course.courseTimeEnd, "yyyy-MM-dd HH:mm:ss").getTime();
					} catch (Exception e) {
						// 解析失败时按未结束处理
					}
					if (now >= classOverTime) {
						// 已结束的课程
						Intent intent = new Intent(act, CourManaYsActivity.class);
						intent.putExtras(bundle);
						act.startActivity(intent);
					} else {
						// Courses paid with "buy" store their details in AppConfig and open the
						// test manager for a result; otherwise it opens only when isSale is not
						// "y", and a course on sale does nothing.
						if ("buy".equals(course.usePoint)) {
							AppConfig.testAppointId = course.appointId;
							AppConfig.testClassTypeId = String.valueOf(course.classTypeId);
							AppConfig.testTeaPic = course.teaPic;
							AppConfig.testCourseTimeStart = course.courseTimeStart;
							AppConfig.testCourseName = course.courseNameLesson;
							AppConfig.testTeaName = course.teaName;
							Intent intent = new Intent(act,
									TestCourseManager.class);
							intent.putExtras(bundle);
							act.startActivityForResult(intent, 0);
						} else if (!"y".equals(course.isSale)) {
							Intent intent = new Intent(act,
									TestCourseManager.class);
							intent.putExtras(bundle);
							act.startActivity(intent);
						}
					}
				}
			} else {
				// Non-course rows: lessonType 6 is an open class handled by handleCourseClick, and
				// lessonType 5 is a recommended course that opens its order page.
				if (course.lessonType == 6) {
					selectedOpenClass = (OpenClassBean) course;
					handleCourseClick(course, activity, callback);
				} else if (course.lessonType == 5) {
					// position - headerCount is the same index checked above, so it stays in
					// range.
					RecommendCourse rc = (RecommendCourse) courses
							.get(position - headerCount);
					PurchaseListActivity.goToOrderPageTese(rc.id, rc.title,
							activity);
				}
			}

		}

		private void bindTeacherItem(ScheduleCourBean course,
				CourseItemHolder holder, int position) {
			int minHours = 1;
			RecommendCourse recommend = (RecommendCourse) course;
			TeacherRecommendHolder teacherHolder = (TeacherRecommendHolder) holder;
			teacherHolder.teacher.setText("主讲: " + recommend.teaName);
			teacherHolder.moreButton.setTag(R.id.tag_secend, recommend);
			// Both times are stored in seconds; the differences below are milliseconds from now.
			long endTime = DensityUtil.parseLong(recommend.endTime, 0L) * 1000L;
			long timeToEnd = endTime - System.currentTimeMillis();
			long startTime = DensityUtil.parseLong(recommend.startTime, 0L) * 1000L;
			long timeToStart = startTime - System.currentTimeMillis();
			teacherHolder.placeholder.setVisibility(View.GONE);
			// Whole hours and days until start, truncated. Example: 30 hours left gives hours 30
			// and days 1, shown as "1天6小时"; under one hour, hours is 0, so minHours shows "0天1小时".
			int hours = (int) (timeToStart / 3600000L);
			int days = hours / 24;
			// 开课前不足2天时显示剩余报名时间
			if (timeToStart > 0L && days < 2) {
				String remain = days + "天" + (hours >= 1 ? hours : minHours) % 24 + "小时";
				SpannableString text = new SpannableString("还有 " + remain + " 停止报名!");
				// The color span starts at offset 3, the length of "还有 ", and covers exactly the
				// remaining-time text.
				text.setSpan(new ForegroundColorSpan(-32256), 3, remain.length() + 3, 18);
				teacherHolder.signupHint.setText(text);
			} else {
				String start = DateUtil.format(startTime, "MM月dd日");
				String end = DateUtil.format(endTime, "MM月dd日");
				teacherHolder.signupHint.setText(start + "-" + end);
			}
			teacherHolder.title.setText(recommend.title);
			teacherHolder.classTypeName.setVisibility(View.VISIBLE);
			imageLoader.displayImage(recommend.pic, teacherHolder.cover, coverOptions);
		}

		private class OpenClassHolder extends CourseItemHolder {
			private TextView nowPrice;
			private TextView originPrice;
			private TextView title;
			private TextView teacher;
			private TextView signupNum;
			private TextView appointButton;
			private TextView time;
			private ViewGroup tagsLayout;
			private View exclusiveImg;
			private View welfareLayout;
			private View relLayout;
			private ImageView cover;
			public ImageView teaAvatar;
			public ImageView animation;
			View recommendImg;
			private View placeholder;
			View headerView;

			/**
			 * Uses the no-argument base constructor, so the inherited course-row fields stay null
			 * for this holder.
			 */
			public OpenClassHolder(View v) {
				cover = (ImageView)v.findViewById(R.id.image);
				title = (TextView) v.findViewById(R.id.title);
				teacher = (TextView) v.findViewById(R.id.teacher);
				signupNum = (TextView) v.findViewById(R.id.baoingnum);
				appointButton = (TextView) v.findViewById(R.id.yuyue);
				time = (TextView) v.findViewById(R.id.time);
				teaAvatar = (ImageView)v.findViewById(R.id.iv_bookClass_img);
				animation = (ImageView)v.findViewById(R.id.animation);
				SequentialLayout sLayout;
				tagsLayout = (ViewGroup)v.findViewById(R.id.tags);
				sLayout = (SequentialLayout)tagsLayout;
				// The tag container is assumed to be a SequentialLayout; items get 5dp of spacing.
				sLayout.setSpacing(DensityUtil.dp2px(5.0F), -1);
				exclusiveImg = v.findViewById(R.id.fufei_zhuanyong_img);
				welfareLayout = v.findViewById(R.id.welfareFL);
				relLayout = v.findViewById(R.id.rel);
				recommendImg = v.findViewById(R.id.recommendImg);
				originPrice = (TextView)v.findViewById(R.id.originPrice);
				nowPrice = (TextView)v.findViewById(R.id.nowPrice);
				placeholder = v.findViewById(R.id.placeholder);
			}
		}

		private class DayHeaderHolder extends CourseItemHolder {
			public View topLine;
			public TextView dayText;

			/**
			 * Only the date text is bound later; topLine is looked up but not changed by the
			 * adapter.
			 */
			public DayHeaderHolder(View v) {
				topLine = v.findViewById(R.id.top_line);
				dayText = (TextView)v.findViewById(R.id.daytime);
			}
		}

		private class CourseItemHolder {
			ImageView teaPic;
			TextView teaName;
			TextView classTime;
			TextView pointType;
			TextView lessonType;
			TextView lessonNameFirst;
			TextView lessonNameSecond;
			TextView lessonNameThird;
			View lineView;

			/**
			 * Lets subclass holders skip the course-row lookups, which would not match their
			 * layouts.
			 */
			public CourseItemHolder() {
			}

			/**
			 * Looks up the views of the regular course row layout.
			 */
			public CourseItemHolder(View v) {
				teaPic = (ImageView) v
						.findViewById(R.id.img_itemCourse_teapic_public);
				teaName = (TextView) v
						.findViewById(R.id.tv_itemCourse_teaName_public);
				classTime = (TextView) v
						.findViewById(R.id.tv_itemCourse_classTime_public);
				pointType = (TextView) v
						.findViewById(R.id.tv_itemCourse_pointType_public);
				lessonType = (TextView) v
						.findViewById(R.id.tv_itemCourse_lessionType_public);
				lessonNameFirst = (TextView) v
						.findViewById(R.id.tv_itemCourse_lessonname_first_public);
				lessonNameSecond = (TextView) v
						.findViewById(R.id.tv_itemCourse_lessonname_second_public);
				lessonNameThird = (TextView) v
						.findViewById(R.id.tv_itemCourse_lessonname_third_public);
				lineView = v.findViewById(R.id.view_line_public);
			}
		}

		private class TeacherRecommendHolder extends CourseItemHolder {
			ImageView cover;
			TextView title;
			TextView teacher;
			TextView signupHint;
			View topLine;
			View moreButton;
			View placeholder;
			View dividerView;
			View classTypeName;

			/**
			 * The top line is hidden and the divider shown once here, when the view is created,
			 * not on each bind.
			 */
			TeacherRecommendHolder(View v) {
				topLine = v.findViewById(R.id.top_line);
				topLine.setVisibility(View.GONE);
				moreButton = v.findViewById(R.id.more);
				cover = (ImageView)v.findViewById(R.id.image);
				title = (TextView) v.findViewById(R.id.title);
				teacher = (TextView) v.findViewById(R.id.teacher);
				placeholder = v.findViewById(R.id.placeholder);
				signupHint = (TextView) v.findViewById(R.id.baominghint);
				dividerView = v.findViewById(R.id.view_divider);
				dividerView.setVisibility(View.VISIBLE);
				classTypeName = v.findViewById(R.id.tv_class_type_name);
			}
		}

		private class RecommendHolder extends CourseItemHolder {
			private ImageView cover;
			private TextView title;
			private TextView teacher;
			private TextView originPrice;
			private TextView nowPrice;
			private FrameLayout welfareLayout;
			private TextView timeText;
			private TalkImageView teaAvatar;
			private View classTypeName;

			/**
			 * The teacher avatar is a TalkImageView so bindRecommendItem can call setImageUri with
			 * a fallback drawable.
			 */
			public RecommendHolder(View v) {
				cover = (ImageView)v.findViewById(R.id.image);
				teaAvatar = (TalkImageView)v.findViewById(R.id.iv_bookClass_img);
				title = (TextView) v.findViewById(R.id.title);
				teacher = (TextView) v.findViewById(R.id.teacher);
				originPrice = (TextView)v.findViewById(R.id.originPrice);
				nowPrice = (TextView)v.findViewById(R.id.nowPrice);
				timeText = (TextView)v.findViewById(R.id.tv_time);
				welfareLayout = (FrameLayout)v.findViewById(R.id.welfareFL);
				classTypeName = v.findViewById(R.id.tv_class_type_name);
			}
		}
	}

	/**
	 * Loads one page of appointment records; pageIndex must be set before execute, as loadData
	 * does.
	 */
	private static class ScheduleLoadTask extends BaseAsyncTask<Void, Void, Object> {
		public int pageIndex;

		public ScheduleLoadTask(Activity activity, AsyncTaskCallback callback,
				int requestCode) {
			super(activity, callback, requestCode);
		}

		@Override
		protected Object doInBackground(Void... params) {
			return loadSchedule(params);
		}

		protected Object loadSchedule(Void... params) {
			ScheduleCourListBean response = null;
			// Any exception yields null, which onPostExecute treats as a failed page.
			try {
				response = MyCourDao.getLessonRecords(true, AppConfig.userId,
						pageIndex, mAppContext);
			} catch (Exception e) {
				// 加载失败时返回 null
			}
			return response;
		}

	}

	/**
	 * 公开课预约请求
	 */
	private static class OpenClassFollowCheckTask extends BaseAsyncTask {
		/**
		 * Callers set both fields before execute, using the global AppConfig.userId.
		 */
		public String userId;
		public String goodsId;

		public OpenClassFollowCheckTask(Activity activity,
				AsyncTaskCallback callback, int requestCode) {
			super(activity, callback, requestCode);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast holds because every caller runs execute with new Void[0].
			return requestFollowCheck((Void[]) params);
		}

		protected OpenClassFollowBean requestFollowCheck(Void... params) {
			OpenClassFollowBean response = null;
			// Only JSONException is caught; it yields null, which handleFollowResponse turns into
			// the generic failure toast.
			try {
				response = CommunityApi.checkClassAppoint(mAppContext, userId,
						goodsId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

	}

	/**
	 * Same shape as the check task, but it calls CommunityApi.followClass.
	 */
	private static class OpenClassFollowTask extends BaseAsyncTask {
		public String userId;
		public String goodsId;

		public OpenClassFollowTask(Activity activity,
				AsyncTaskCallback callback, int requestCode) {
			super(activity, callback, requestCode);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return requestFollow((Void[]) params);
		}

		protected OpenClassFollowBean requestFollow(Void... params) {
			OpenClassFollowBean response = null;
			try {
				response = CommunityApi.followClass(mAppContext, userId,
						goodsId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

	}

	/**
	 * Fetches the pdf address for a class and reports under the code its creator picks; loadPdfUrl
	 * uses 2001.
	 */
	public static class PdfUrlLoadTask extends BaseAsyncTask {
		public String pdfId;

		public PdfUrlLoadTask(Activity activity, AsyncTaskCallback callback,
				int requestCode) {
			super(activity, callback, requestCode);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return requestPdfUrl((Void[]) params);
		}

		protected String requestPdfUrl(Void... params) {
			String response = "";
			// Failure returns an empty string, not null, and onPostExecute also maps null to
			// empty, so the class's pdf field never receives null from here.
			try {
				response = UserDao.getClassPdf(AppConfig.userId, pdfId,
						mAppContext);
			} catch (Exception e) {
				// 加载失败时返回空串
			}
			return response;
		}

	}
}
