/*
 * Hosts the purchase confirmation web page and drives payment from it. The page is loaded by GET,
 * or by POST when the intent carries form data, and every navigation is screened in
 * onProcessNextUrl. A prepay link is checked for the current uid and a valid signature, then
 * starts either the JD flow (a background check, then a signed confirmOrder page) or
 * PayController. PayController reports back through onPayResult, which starts this activity again
 * with PAY_CALLBACK_ACTION; onCreate or onNewIntent then posts a signed checkOrder form. The last
 * url and POST body are kept so refresh can repeat them after a network failure, and a JavaScript
 * bridge opens a wheel date picker whose choice is written back into the page.
 */
package com.gardenor.dasheng.purchase;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.SplashActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.purchase.pay.PayController;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.wheel.NumericWheelAdapter;
import com.gardenor.dasheng.view.wheel.OnWheelScrollListener;
import com.gardenor.dasheng.view.wheel.WheelView;
import com.gardenor.userevent.DataCollect;
import com.gardenor.userevent.HuiTaiLogCollect;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 购买确认页面，在网页中选择支付方式并发起支付<br/>
 */
public class PurchaseDetailActivity extends GuideACACtivity implements PayController.PayCallback,
        BaseAsyncTask.TaskCallback {
  static final String TAG = "PurchaseDetailActivity";

  /**
   * 支付结果回调的action
   */
  public static final String PAY_CALLBACK_ACTION = "com.gardenor.dasheng.pay_callback";

  /**
   * 支付返回的结果代码
   */
  public static final String KEY_PAY_RESULT = "key_pay_result";

  /**
   * 支付返回的文字提示
   */
  public static final String KEY_PAY_RESULT_MSG = "key_pay_result_msg";

  /**
   * 如果以POST方法访问，则这里有POST参数的信息
   */
  public static final String KEY_URL_FORM_DATA = "key_url_form_data";
  /**
   * 保存事件日志中的第一个标签名，用于统计
   */
  public static final String KEY_EVENT_NAME = "key_event_name";
  /**
   * 上次刷新购买详情页面时使用的POST数据，用于在网络断开时重新刷新
   */
  private byte[] mSavedData;

  /**
   * 保存事件日志中的第一个标签名，用于统计
   */
  private String mEventName;
  /**
   * 上次刷新购买详情页面时使用的url，用于在网络断开时重新刷新
   */
  private String mSavedUrl;
  /**
   * 京东支付的订单ID
   */
  private String mPrepayId;

  /**
   * Becomes true once the result page or the study link is reached; from then on, back refreshes
   * user info and closes the page instead of stepping back in web history.
   */
  private boolean mRefreshUserInfo = false;

  /**
   * A TreeMap, so keys stay sorted. It is cleared and filled with orderid and payMethod on each
   * prepay click, gets code in onPayResult, and is then sent as record 2003.
   */
  private Map<String, String> recordData = new TreeMap<String, String>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Read before super.onCreate, so the POST body and url are already set if the base onCreate
    // starts loading.
    mFormData = getIntent().getByteArrayExtra(KEY_URL_FORM_DATA);
    mSavedUrl = getIntent().getStringExtra("key_content_url");
    mEventName = getIntent().getStringExtra(KEY_EVENT_NAME);
    // Seeds the refresh data with the first page's POST body, so a retry after going offline
    // repeats the original request.
    mSavedData = mFormData;
    super.onCreate(savedInstanceState);

    // 处理支付结果回调
    if (PAY_CALLBACK_ACTION.equals(getIntent().getAction())) {
      LogUtil.logPay("get callback action from onCreate");
      handlePayCallback(getIntent());
    }

  }

  @Override
  protected void loadUrl(String url) {

    // The page calls nativeCalendar.getDate() to open the native date picker.
    mWebView.addJavascriptInterface(new CalendarBridge(), "nativeCalendar");

    // When offline nothing is loaded; refresh() later posts mSavedUrl with mSavedData.
    if (!NetUtil.checkNet(this)) {
      showErrorHint("网络连接失败，请查看网络设置");
      return;
    }
    // No form data means a plain GET through the base class, otherwise the body is POSTed.
    if (mFormData == null) {
      super.loadUrl(url);
    } else {
      mWebView.postUrl(url, mFormData);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // 处理支付结果回调
    String action = intent == null ? "" : intent.getAction();
    if (PAY_CALLBACK_ACTION.equals(action)) {
      LogUtil.logPay("get callback action from onNewIntent");
      handlePayCallback(intent);
    }
  }

  private void handlePayCallback(Intent intent) {
    // A missing result extra defaults to 0, which is taken as success. Codes other than 0, -1 and
    // -2 do nothing.
    int payResult = intent.getIntExtra(KEY_PAY_RESULT, 0);
    String resultMsg = intent.getStringExtra(KEY_PAY_RESULT_MSG);
    // success 支付完成
    if (payResult == 0) {
      // 支付成功，要返回购买结果页面
      goToResultPage();
      // failed 支付失败
    } else if (payResult == -1) {
      UiUtil.showToast2(MainApplication.inst(), TextUtils.isEmpty(resultMsg) ? "支付失败，请重试！"
          : resultMsg);
      // canceled 取消支付
    } else if (payResult == -2) {
      UiUtil.showToast2(getApplicationContext(), "取消支付");
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    DataCollect.onPvEvent(this, "PG_confirm_buy");
  }

  /**
   * 跳转到购买结果页面，以POST方式请求订单检查接口
   */
  private void goToResultPage() {

    // After this point back exits through refreshUserInfo instead of web history.
    mRefreshUserInfo = true;
    Map<String, String> params = new HashMap<String, String>();
    params.put("userId", AppState.userId);
    params.put("prepayid", PayController.getOrderNo());
    params.put("talk_token", TokenStore.getToken(this));
    // Seconds, not milliseconds: for example 1234567 ms gives "1234".
    params.put("time", String.valueOf(System.currentTimeMillis() / 1000));

    String url = ApiHttpClient.buildUrl(ServerConfig.serverUrl + "/Pay/checkOrder");

    // Signing runs after all four fields are put, because this same map is serialised into the
    // form below.
    ApiHttpClient.signParams(params);

    StringBuilder formData = new StringBuilder();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      formData.append(entry.getKey());
      formData.append('=');
      formData.append(entry.getValue());
      formData.append('&');
    }

    String sFormData = formData.toString();
    // Drops the trailing '&', so "a=1&b=2&" becomes "a=1&b=2". The map always holds at least four
    // entries, so the string is never empty.
    sFormData = sFormData.substring(0, sFormData.length() - 1);
    // Uses the platform default charset.
    byte[] bData = sFormData.getBytes();

    // Saved before the network check, so refresh() can re-post checkOrder once the network is
    // back.
    mSavedData = bData;

    mSavedUrl = url;

    if (!NetUtil.checkNet(this)) {
      // Blanks the page and shows the error hint in place of posting.
      onReceivedError();
      return;
    }
    mWebView.postUrl(url, bData);

    DataCollect.onPvEvent(this, "PG_buy_result");
  }

  /**
   * 点击了标题栏的回退按钮
   */
  @Override
  protected void onTopLeftClicked() {
    // Same exit rules as the back key in onKeyDown.
    if (mRefreshUserInfo) {
      com.umeng.analytics.MobclickAgent.onEvent(MainApplication.inst(), "Payresult", "返回");
      refreshUserInfo();
    } else  {
      String key = "Buyconfirm";
      com.umeng.analytics.MobclickAgent.onEvent(MainApplication.inst(), key, "返回");
      if (mWebView.canGoBack()) {
        mWebView.goBack();
        return;
      }
    }
    // When the base class has mEnterHomeOnExit set, a PushJumpEvent is posted before finishing.
    if (mEnterHomeOnExit)
      EventBus.getDefault().post(new SplashActivity.PushJumpEvent(true));
    finish();
  }

  @Override
  protected void onReceivedError() {
    mWebView.stopLoading();
    // Replaces the failed page so its error content is not left on screen.
    mWebView.loadUrl("about:blank");
    mTvTitle.setText("加载中");
    showErrorHint("网络连接失败，请查看网络设置");
  }

  /**
   * 上次加载失败了，网络恢复后，再次加载上次保存的url
   */
  @Override
  protected void refresh() {
    if (isFinishing())
      return;
    mTvTitle.setText("加载中");
    // Repeats the last request, which is the intent's page or checkOrder, depending on how far the
    // flow got.
    mWebView.postUrl(mSavedUrl, mSavedData);
  }

  @Override
  public void initData() {
    super.initData();
  }

  /**
   * 解析并处理即将访问的url<br/>
   * /wappay/prepayOrder 校验后发起支付<br/>
   * /wappay/study 刷新用户信息并跳转到约课学习页面<br/>
   */
  @Override
  protected boolean onProcessNextUrl(WebView view, String url) {
    Uri uri = Uri.parse(url);
    String path = uri.getPath();
    LogUtil.logPay("onProcessNextUrl:" + url);

    // 点击确认购买
    if (path.equalsIgnoreCase("/wappay/prepayOrder")) {

      String payMethod = uri.getQueryParameter("payMethod");

      if (AppState.isUpgradeNeeded) {
        com.umeng.analytics.MobclickAgent.onEvent(this, "Openclasspayver");
      }
      String key = "Buyconfirm";
      com.umeng.analytics.MobclickAgent.onEvent(this, key, "点击确认购买");
      com.umeng.analytics.MobclickAgent.onEvent(this, "Buyconfirmchoice", mEventName);
      com.umeng.analytics.MobclickAgent.onEvent(this, "Buyconfirmclick");

      // 检查用户ID和签名
      String userId = uri.getQueryParameter("uid");
      // The order is only started when the page's uid equals AppState.userId and the query
      // signature verifies. Otherwise the url is consumed and a toast is shown.
      if (!AppState.userId.equals(userId)) {
        LogUtil.logPay("onProcessNextUrl check signature error, have:" + userId + ", expect:"
            + AppState.userId);
        UiUtil.showToast2(getApplicationContext(), "操作失败，请重试");
        // Returning true consumes the navigation, so the page does not go to the prepay url.
        return true;
      }
      String sign = uri.getQueryParameter("sign");
      String orderId = uri.getQueryParameter("orderid");
      // The query parameters come back sorted in a TreeMap, and sign is checked against them.
      TreeMap<String, String> params = ApiHttpClient.parseQueryParams(uri, url);

      if (!ApiHttpClient.verifySignature(params, sign)) {
        LogUtil.logPay("onProcessNextUrl check signature error, have:" + sign + ", expect:"
            + ApiHttpClient.computeSign(params));
        UiUtil.showToast2(getApplicationContext(), "操作失败，请重试");
        return true;
      }

      // Cleared so the record only describes this order.
      recordData.clear();
      recordData.put("orderid", orderId);
      recordData.put("payMethod", payMethod);

      // 京东支付
      if ("jdpay".equalsIgnoreCase(payMethod)) {

        // Kept for onPostExecute, which builds the confirmOrder request after the background
        // check.
        mPrepayId = orderId;

        // The id 1001 is how onPostExecute recognises this task's result.
        new ConfirmOrderTask(this, this, 1001).execute();
        return true;
      }

      LogUtil.logPay("everything is fine, pay start");
      // The callback is registered before startPay so onPayStart and onPayResult reach this
      // activity. onPayResult and onDestroy clear it again.
      PayController.initWxApi(this);
      PayController.setPayCallback(this);
      // 去支付
      PayController.getInstance().startPay(orderId, "", -1, this);
      return true;

    }

    // 点击"开始约课学习"
    if (path.equalsIgnoreCase("/wappay/study")) {
      com.umeng.analytics.MobclickAgent.onEvent(MainApplication.inst(), "Payresult", "支付成功-开始约课学习");
      // Set here as well, so any later back press takes the refresh-and-exit path.
      mRefreshUserInfo = true;
      refreshUserInfo();
      Intent intent = new Intent(this, HomeActivity.class);
      intent.putExtra("whichFrag", 1);
      startActivity(intent);
      finish();

      // 点击查看订单
    } else if (path.equalsIgnoreCase("/wappay/classorder")) {
      com.umeng.analytics.MobclickAgent.onEvent(MainApplication.inst(), "Clbuyclick");
    }
    // The study and classorder links, like all other paths, still go through the base handling
    // after the work above.
    return super.onProcessNextUrl(view, url);
  }

  private void refreshUserInfo() {
    // 开个空线让系统刷新一下刚刚买到的课程信息
    AppState.isSdkReady = true;
    AppState.needReloadUserInfo = true;
    AppState.needReloadSchoolTab = true;
    AppState.needReloadLessons = true;

    UserDao.preloadUserInfo();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is always consumed here. Before the result page it steps back in web history
    // if it can and stays open; otherwise it finishes the page.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // After the result page, user info is refreshed and the page finishes without going back
      // through web history.
      if (mRefreshUserInfo) {
        com.umeng.analytics.MobclickAgent.onEvent(MainApplication.inst(), "Payresult", "返回");
        refreshUserInfo();
      } else  {
        String key = "Buyconfirm";
        com.umeng.analytics.MobclickAgent.onEvent(MainApplication.inst(), key, "返回");
        if (mWebView.canGoBack()) {
          mWebView.goBack();
          return true;
        }
      }
      if (mEnterHomeOnExit)
        EventBus.getDefault().post(new SplashActivity.PushJumpEvent(true));
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 支付SDK返回购买结果 <br/>
   * 重新启动当前页面，并把结果通过intent来打包
   */
  @Override
  public void onPayResult(int level, int code, String msg) {
    // Closes the loading hint in case the result arrives before onSdkPayStart did.
    UiUtil.dismissLoading();
    PayController.setPayCallback(null);
    LogUtil.logPay("PurchaseDetailActivity, onPayResult: " + level + "," + code + "," + msg);

    // The result is delivered by starting this activity with the callback action, so handling
    // continues in onCreate or onNewIntent. Only level is passed as the result code; code is only
    // logged.
    Intent intent = new Intent(this, PurchaseDetailActivity.class);
    intent.setAction(PAY_CALLBACK_ACTION);
    intent.putExtra(KEY_PAY_RESULT, level);
    intent.putExtra(KEY_PAY_RESULT_MSG, msg);
    startActivity(intent);
    // Stored as text, for example -2 becomes "-2".
    recordData.put("code", level + "");
    // 向回台发送记录
    HuiTaiLogCollect.sendRecordData(2003, recordData);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears the callback so PayController no longer reports to this destroyed activity.
    PayController.setPayCallback(null);
    UiUtil.dismissLoading();
  }

  /**
   * 开始支付的回调，显示加载提示<br/>
   */
  @Override
  public void onPayStart(int type) {
    LogUtil.logPay("onPayStart callback, type:" + type);
    // The loading hint shown here is dismissed by onSdkPayStart or onPayResult.
    UiUtil.showLoading(this);
  }

  @Override
  public void onSdkPayStart(int payWay) {
    LogUtil.logPay("onSdkPayStart callback, type:" + payWay);
    UiUtil.dismissLoading();
  }

  @Override
  public void onPostExecute(Object result, int id) {
    // Results that arrive after the page started finishing are dropped.
    if (isFinishing())
      return;
    // 京东支付：根据检查结果打开确认订单页面
    if (id == 1001) {
      // A result that is not a Boolean, null included, ends the JD flow here.
      if (!(result instanceof Boolean))
        return;
      boolean isDeviceSupported = (Boolean) result;

      String host = "https://pay.example";
      String url = host + "/Api/Pay/confirmOrder";
      // A TreeMap keeps the keys sorted for signing.
      Map<String, String> postData = new TreeMap<String, String>();
      postData.put("talk_token", TokenStore.getToken(this));
      postData.put("order_id", mPrepayId);
      postData.put("userId", AppState.userId);

      url = ApiHttpClient.buildUrl(url);
      url = DensityUtil.resolveUrl(this, url);

      // The signature is added after the url is fully built, because the url is passed into the
      // signing call.
      ApiHttpClient.addSignature(postData, url);

      Params params = new Params();
      params.url = url;
      params.formData = DensityUtil.encodeForm(postData);

      // Opens the confirmOrder page with the signed form as POST data.
      DensityUtil.openPage(this, params);
    }
  }

  /**
   * loadData runs with the current AppState.userId. Its result reaches onPostExecute under
   * the id given here.
   */
  private static class ConfirmOrderTask extends BaseAsyncTask<Void, Void, Object> {

    ConfirmOrderTask(Activity context, TaskCallback callback, int id) {
      super(context, callback, id);
    }

    @Override
    protected Object doInBackground(Void... params) {
      // Read when the task runs on the background thread, not when it was created.
      String userId = AppState.userId;
      return UserDao.checkPayPort(getContext(), userId);
    }
  }

  /**
   * The WebView calls getDate off the UI thread, so the popup is built and shown through
   * runOnUiThread. Each call builds a new view and popup, and these replace the fields below.
   */
  class CalendarBridge {
    @JavascriptInterface
    public void getDate() {
      PurchaseDetailActivity.this.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          showPopup(buildCalendarView());

        }
      });
    }

    /**
     * Set by buildCalendarView and read by the scroll listener and the confirm button.
     */
    private WheelView yearWheel, monthWheel, dayWheel;
    private PopupWindow popupWindow;
    private LayoutInflater inflater = null;
    OnWheelScrollListener wheelListener = new OnWheelScrollListener() {
      @Override
      public void onScrollingStarted(WheelView wheel) {
      }

      @Override
      public void onScrollingFinished(WheelView wheel) {
        // Indices are offsets: year index 25 is 2025, and month index 1 is February.
        int y = yearWheel.getCurrentItem() + 2000;
        int m = monthWheel.getCurrentItem() + 1;
        // Rebuilds the day wheel for the chosen month, so February 2024 gets 29 days and April
        // gets 30.
        updateDayWheel(y, m);
      }
    };

    // 计算指定年、月的天数
    private int daysInMonth(int y, int m) {
      // The divisible-by-4 rule fits the wheel's range of 2000 to 2099, because the only century
      // year in it, 2000, is a leap year.
      boolean isLuny = (y % 4 == 0) ? true : false;
      // Months 4, 6, 9 and 11 fall through to the default of 30.
      switch (m) {
      case 1:
        return 31;
      case 2:
        return isLuny ? 29 : 28;
      case 3:
        return 31;
      case 5:
        return 31;
      case 10:
        return 31;
      case 12:
        return 31;
      case 7:
        return 31;
      case 8:
        return 31;
      default:
        return 30;
      }
    }

    private void updateDayWheel(int y, int m) {
      // Days show as two digits, for example 5 as "05".
      NumericWheelAdapter nwa = new NumericWheelAdapter(1, daysInMonth(y, m), "%02d");
      dayWheel.setAdapter(nwa);
    }

    private View buildCalendarView() {
      Calendar calendar = Calendar.getInstance();
      int y = calendar.get(Calendar.YEAR);
      int m = calendar.get(Calendar.MONTH) + 1;
      int d = calendar.get(Calendar.DATE);
      LayoutInflater inflater = LayoutInflater.from(PurchaseDetailActivity.this);

      View myView = inflater.inflate(R.layout.purchase_web_calendar, null);

      yearWheel = (WheelView) myView.findViewById(R.id.year);
      NumericWheelAdapter nwaYear = new NumericWheelAdapter(2000, 2099);
      yearWheel.setAdapter(nwaYear);
      yearWheel.setCyclic(true);
      yearWheel.addScrollingListener(wheelListener);

      monthWheel = (WheelView) myView.findViewById(R.id.month);
      NumericWheelAdapter nwaMonth = new NumericWheelAdapter(1, 12);
      monthWheel.setAdapter(nwaMonth);
      monthWheel.setCyclic(true);
      monthWheel.addScrollingListener(wheelListener);

      dayWheel = (WheelView) myView.findViewById(R.id.day);
      // The day wheel gets an adapter for the current month before its current item is set below.
      updateDayWheel(y, m);
      dayWheel.setCyclic(true);
      // 设置全部选择当前时间
      yearWheel.setCurrentItem(y - 2000);
      monthWheel.setCurrentItem(m - 1);
      dayWheel.setCurrentItem(d - 1);

      View tv_cancel = myView.findViewById(R.id.detail_dismiss_cancel);
      tv_cancel.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          popupWindow.dismiss();
        }
      });

      View tv = myView.findViewById(R.id.detail_dismiss);
      tv.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // This is the year index, not the year. Index 25 pads to "25", and "20" is prefixed to
          // give 2025; index 5 gives "2005".
          int year = yearWheel.getCurrentItem();
          int month = monthWheel.getCurrentItem() + 1;
          int day = dayWheel.getCurrentItem() + 1;

          String payMonth = month < 10 ? "0" + month : "" + month;
          String payDay = day < 10 ? "0" + day : "" + day;

          String payYear = year < 10 ? "0" + year : "" + year;
          // Passes the date to the page, for example javascript:setCalendar("2025-03-09").
          mWebView.loadUrl("javascript:setCalendar(\"20" + payYear + "-" + payMonth + "-" + payDay
              + "\")");
          popupWindow.dismiss();
        }
      });
      return myView;
    }

    private void showPopup(View menuView) {
      // 设置弹出窗口的View
      popupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
          LayoutParams.MATCH_PARENT);
      // 设置弹出窗体可点击
      popupWindow.setFocusable(true);

      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      // Full-screen and focusable, so it covers the page until cancel or confirm dismisses it.
      popupWindow.showAtLocation(menuView, Gravity.CENTER, 0, 0);

    }

  }
}
