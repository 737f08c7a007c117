/*
 * Shows the course purchase page: a list of package goods under a header banner, loaded in the
 * background, with the title's right action opening the user's orders. Tapping a list row opens a
 * payment form for that goods id. Tapping the banner opens the page's event URL when the user has
 * group info and the page data has loaded; otherwise it opens a dialog for choosing a group. The
 * page load and the group upload both report to onPostExecute, told apart by request id 1001 and
 * UPDATE_USER_GROUP_TAG. A successful upload either switches to PurchaseBeimeiActivity or reloads
 * this page.
 */
package com.gardenor.dasheng.purchase;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.bean.AdExtendBean;
import com.gardenor.dasheng.bean.UpdateExtInfoBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.network.Request;
import com.gardenor.dasheng.purchase.pay.PayController;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.UserExtInfoView;
import com.gardenor.userevent.DataCollect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseListActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback {
	/**
	 * 更新用户分组标签
	 */
	private static final int UPDATE_USER_GROUP_TAG = 1003;

	ListView listView;
	ImageView ivBanner;
	AlertDialog mDialog;
	UserExtInfoView mUserExtInfoView;
	/**
	 * Last loaded page data. It stays null until the first load succeeds, and while it is null
	 * banner clicks open the group dialog.
	 */
	PurchaseBean mPurchaseBean;

	@Override
	public void setLayout() {
		super.setLayout();
		View content = initLayout(R.layout.purchase_list_layout);

		setContentView(content);
		listView = (ListView) findViewById(R.id.listview);

		// The header is inflated against the list for its layout params but not attached to it
		// (false), then added as a list header, so it takes position 0.
		View header = LayoutInflater.from(this).inflate(R.layout.purchase_list_header, listView, false);
		listView.addHeaderView(header);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Once a header is added, the adapter from parent wraps GoodsAdapter and returns
				// null for the header position, which the null check skips. Every other position
				// must hold a PurchaseGoods or the cast fails.
				PurchaseGoods specialItem = (PurchaseGoods) parent.getAdapter().getItem(position);
				if (specialItem != null) {
					goToOrderPageTese(specialItem.id, specialItem.name, PurchaseListActivity.this);
				}
			}
		});
		ivBanner = (ImageView) header.findViewById(R.id.iv_banner);
		ivBanner.setOnClickListener(this);
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "购买课程", "我的订单");
	}

	@Override
	protected void onTopRightClicked() {
		com.umeng.analytics.MobclickAgent.onEvent(this, "Buypage", "点击我的订单");
		Intent intent = new Intent(this, MyOrderActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		DataCollect.onPvEvent(this, "PG_buy_course");
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; only the banner is handled here.
		super.onClick(v);
		if (v == ivBanner) {
			// Missing group info opens the dialog even when page data has loaded.
			if (hasUserGroupInfo() && mPurchaseBean != null) {
				gotoOrderPage(mPurchaseBean.eventName, mPurchaseBean.subtitle, mPurchaseBean.pageUrl);
			} else {
				showChooseUserGroupDialog();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showChooseUserGroupDialog() {
		// The dialog is built once and reused; later calls only reshow it when it is hidden.
		if (mDialog == null) {
			mDialog = new AlertDialog.Builder(this, R.style.share_dialog).create();
			Window window = mDialog.getWindow();
			if (window != null) {
				window.setWindowAnimations(R.style.dialogstyle);
			}

			// The no-title feature is requested before show, and the custom view is set after show
			// because AlertDialog sets up its own content the first time it is shown.
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.show();
			mUserExtInfoView = new UserExtInfoView(this);
			mDialog.setContentView(mUserExtInfoView);
			mDialog.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			mDialog.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Next sends the view's current answers. The dialog stays open until a reply
					// with code "1" dismisses it.
					uploadUserGroup(mUserExtInfoView.getUserGroupInfo());
				}
			});
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Every dismissal, whether from the back icon or a successful upload, calls
					// refresh on the view before it can be shown again.
					mUserExtInfoView.refresh();
				}
			});
		} else if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * 上传用户标签信息
	 */
	private void uploadUserGroup(Map<String, String> params) {
		// The reply is handled in onPostExecute under UPDATE_USER_GROUP_TAG.
		Request.startRequest(this, "/FreeTrail/updateExtInfo", UPDATE_USER_GROUP_TAG, UpdateExtInfoBean.class, params);
	}

	/**
	 * Static so any Activity can open the multi-class order form for a goods id. time is in Unix
	 * seconds, e.g. 12345678 ms gives "12345".
	 */
	public static void goToOrderPageTese(String id, String name, Activity cxt) {
		PayController.initWxApi(cxt);
		HashMap<String, String> formData = new HashMap<>();
		formData.put("userId", AppState.userId);
		formData.put("talk_token", TokenStore.getToken(cxt));
		formData.put("isAlipay", "1");
		formData.put("goodsId", id);
		formData.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		String url = ApiHttpClient.buildUrl(ServerConfig.serverUrl + "/Pay/multiClassOrder");
		DensityUtil.openPayPage(cxt, url, name, formData);
	}

	private void gotoOrderPage(String eventKey, String eventTag, String url) {
		// The banner's event key is logged before the page opens.
		com.umeng.analytics.MobclickAgent.onEvent(this, "Buypage", eventKey);

		GuideACACtivity.Params params = new GuideACACtivity.Params();
		params.url = url;
		params.eventName = eventKey;

		DensityUtil.openWebPage(this, params);
	}

	@Override
	public void loadData() {
		super.loadData();

		startLoadingAnim();
		// Request id 1001 routes the result to the page-data branch of onPostExecute.
		new LoadPurchaseTask(this, this, 1001, false).execute();

	}

	@Override
	protected void refresh() {
		loadData();
	}

	@Override
	public void onPostExecute(Object result, int requestId) {
		// Results that arrive after finish has started are dropped, so a closing activity's views
		// are not touched.
		if (isFinishing())
			return;
		stopLoadingAnim();
		if (requestId == 1001) {
			// Null means the fetch threw or returned nothing; fetchPurchaseBean logs the error and
			// returns null.
			if (result == null) {
				showErrorHint("获取数据失败");
				return;
			}

			mPurchaseBean = (PurchaseBean) result;
			refreshPage(mPurchaseBean);
            setBannerImage();
		} else if (UPDATE_USER_GROUP_TAG == requestId) {
			UpdateExtInfoBean updateExtInfoBean = (UpdateExtInfoBean) result;
			// Only code "1" counts as success. Anything else, including a null reply, shows
			// remindMsg or the default message.
			if (updateExtInfoBean != null && TextUtils.equals("1", updateExtInfoBean.getCode())) {
				mDialog.dismiss();
				SharedPreferenceUtil.setStringDataIntoSP("UserInfo", "userType", updateExtInfoBean.userType);
				SharedPreferenceUtil.setStringDataIntoSP("UserInfo", "ext", "y");
				// Each flag is true only when its field is exactly "1".
				AppState.isFinishingApp = "1".equals(updateExtInfoBean.abTestUser);
				AppState.isChatReady = "1".equals(updateExtInfoBean.abTestUserBrand); // 品牌
				// userType "NA", in any letter case, replaces this screen with
				// PurchaseBeimeiActivity; any other type reloads the page.
				if ("NA".equalsIgnoreCase(updateExtInfoBean.userType)) {
					startActivity(new Intent(this, PurchaseBeimeiActivity.class));
					finish();
				} else {
					refresh();
				}
			} else {
				// 提示错误信息
				UiUtil.showToast2(this, (updateExtInfoBean == null || TextUtils.isEmpty(updateExtInfoBean.remindMsg) ? "扩展信息更新失败，请稍后再试" : updateExtInfoBean.remindMsg));
			}
		}
	}

	/**
	 * A null bean leaves the current adapter in place. Only packageList is shown.
	 */
	private void refreshPage(PurchaseBean bean) {
		if (bean == null)
			return;
		// 只显示套餐列表
		GoodsAdapter goodsAdapter = new GoodsAdapter(this, bean.packageList);
		listView.setAdapter(goodsAdapter);
	}

	/**
	 * 设置banner图片
	 */
	private void setBannerImage(){
        // A missing or empty URL hides the banner. Otherwise the banner is shown with the
        // school_banner drawable while loading, for an empty URI and on failure, and the image is
        // cached in memory and on disk.
        if (mPurchaseBean != null && !TextUtils.isEmpty(mPurchaseBean.bannerUrl)) {
            ivBanner.setVisibility(View.VISIBLE);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.school_banner)
                    .showImageOnLoading(R.drawable.school_banner)
                    .showImageOnFail(R.drawable.school_banner)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
            ImageLoader.getInstance().displayImage(mPurchaseBean.bannerUrl, ivBanner, options);
        } else {
            ivBanner.setVisibility(View.GONE);
        }
    }

	/**
	 * 是否包含用户的分组信息
	 */
	private boolean hasUserGroupInfo() {
		// The check is delegated to DensityUtil.
		return DensityUtil.checkUserGroupInfo();
	}

	/**
	 * A static nested class holds no implicit reference to the activity; its result goes back
	 * through the callback passed to the base task.
	 */
	private static class LoadPurchaseTask extends BaseAsyncTask<Void, Void, Object> {

		private boolean withLoading;

		@Override
		protected Object doInBackground(Void... params) {
			return fetchPurchaseBean(params);
		}

		public LoadPurchaseTask(Activity context, BaseAsyncTask.TaskCallback callback, int requestId, boolean show) {
			super(context, callback, requestId);
			withLoading = show;
		}


		protected Object fetchPurchaseBean(Void... params) {
			PurchaseBean bean = null;
			try {

				// Any exception is logged and null is returned, which onPostExecute shows as a
				// load error.
				bean = UserDao.getPurchaseList(false, MainApplication.inst());

			} catch (Exception e) {
				LogUtil.logPay("get goods list error:" + e.toString());
			}
			return bean;
		}
	}

	@Override
	protected void onDestroy() {
		// The exit event is logged before the base class tears the screen down.
		com.umeng.analytics.MobclickAgent.onEvent(this, "Buypage", "返回");
		super.onDestroy();
	}

	public static class PurchaseBean {
		public String title;
		public String description;
		public List<AdExtendBean> adList;
		public List<PurchaseGoods> packageList;
		public List<PurchaseGoods> courseList;
		public String pageUrl;
		public String eventName;
		public String subtitle;
		public String bannerUrl;
	}
}
