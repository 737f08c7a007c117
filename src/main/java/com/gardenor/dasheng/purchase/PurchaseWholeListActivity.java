/*
 * Lists every purchasable combo item, loaded in the background, and acts on clicks whose view tag
 * holds a ComboItem. A type 0 item opens PurchaseFeatureDialog with the item's feature pairs, and
 * a type 1 item builds a signed form body and opens the order page. Views without such a tag go to
 * the base class. The loaded list is shown through a new ComboAdapter each time a result arrives,
 * and an empty list is reported the same way as a failed load.
 */
package com.gardenor.dasheng.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.purchase.pay.PayController;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.userevent.DataCollect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部套餐
 */
public class PurchaseWholeListActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback {

    @Override
    public void setLayout() {
        super.setLayout();
        View content = initLayout(R.layout.purchase_list_layout);
        initViews(content);
        setContentView(content);
    }

    private void initViews(View content) {
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "全部套餐", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        DataCollect.onPvEvent(this, "PG_buy_course_list");
    }

    @Override
    protected void onTopLeftClicked() {
        // The same event is logged here and on the system back press.
        com.umeng.analytics.MobclickAgent.onEvent(this, "Allpackage", "返回");
        super.onTopLeftClicked();
    }

    @Override
    public void onBackPressed() {
        com.umeng.analytics.MobclickAgent.onEvent(this, "Allpackage", "返回");
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof ComboItem)) {// tag不是套餐项时交给父类处理
            super.onClick(v);
            return;
        }
        ComboItem item = (ComboItem) tag;
        // priceType 0 picks the first event label and any other value picks the second. Type
        // values other than 0 and 1 do nothing.
        if (item.type == 0) {
            com.umeng.analytics.MobclickAgent.onEvent(this, "Allpackage", item.priceType == 0 ? "点击次卡套餐特点" : "点击包月套餐特点");
            // Without features, only the event is logged.
            if (item.features == null)
                return;
            // The previous dialog is dismissed before mDialog is replaced, so only one feature
            // dialog is shown at a time.
            dismiss(mDialog);
            mDialog = new PurchaseFeatureDialog(this, item.featureTitle, item.features);
            mDialog.show();
        } else if (item.type == 1) {
            goToOrderPage(item);
        }
    }

    private void goToOrderPage(ComboItem item) {
        com.umeng.analytics.MobclickAgent.onEvent(this, "Allpackage", item.name);
        PayController.initWxApi(this);
        LogUtil.logPay("goToOrderPage:" + item.toString());

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", AppState.userId);
        map.put("point_id", item.id);
        // is_wechat depends on whether the WeChat app is installed; is_alipay is always "1".
        map.put("is_wechat", PayController.isWxInstalled() ? "1" : "0");// 是否支持微信
        map.put("is_alipay", "1");// 是否支持支付宝
        map.put("talk_token", TokenStore.getToken(this));
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000));

        String url = ApiHttpClient.buildUrl(ServerConfig.serverUrl + "/Pay/order");
        // The extra params are appended to the URL before signing, so the signature is computed
        // against the final URL.
        url = DensityUtil.appendParams(this, url);
        // 添加签名
        ApiHttpClient.addSignature(map, url);
        // Pairs are joined as key=value& in HashMap iteration order with values appended as-is.
        // Example: {a=1, b=2} gives "a=1&b=2&", and the substring below trims the last '&' to give
        // "a=1&b=2". The map always holds the fixed keys above, so the trim never runs on an empty
        // string.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet())
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        String data = builder.toString();
        byte[] bytes = data.substring(0, data.length() - 1).getBytes();

        GuideACACtivity.Params params = new GuideACACtivity.Params();
        params.url = url;
        // supportBuy marks the opened page as one that takes a purchase.
        params.supportBuy = true;
        params.eventName = item.name;
        params.formData = bytes;

        DensityUtil.openFormPage(this, params);
        DataCollect.onPvEvent(this, "PG_Special_Class_Introduction");
    }


    @Override
    public void loadData() {
        super.loadData();

        startLoadingAnim();
        // Request id 1001 routes the result to onPostExecute.
        new LoadWholeListTask(this, this, 1001, true).execute();
    }

    @Override
    protected void refresh() {
        loadData();
    }

    @Override
    public void onPostExecute(Object result, int requestId) {
        if (isFinishing())
            return;
        stopLoadingAnim();
        if (requestId == 1001) {
            // Null means the fetch threw; fetchGoodsList logs the error and returns null.
            if (result == null) {
                showErrorHint("获取数据失败");
                return;
            }

            @SuppressWarnings("unchecked")
            List<ComboItem> goods = (List<ComboItem>) result;
            // 空列表当作无数据处理
            if (goods.size() == 0) {
                showErrorHint("没有可购买的套餐");
                return;
            }

            ComboAdapter adapter = new ComboAdapter(this, this, goods);
            // The list is looked up whenever data arrives, and a new adapter replaces the old one
            // on refresh.
            ListView listView = (ListView) findViewById(R.id.listview);
            listView.setAdapter(adapter);
        }
    }

    /**
     * An inner (non-static) class, so it can call the activity's dismiss and create TextViews with
     * the activity as context.
     */
    private class PurchaseFeatureDialog extends Dialog {

        private ScrollView scrollView;

        public void scrollToTop() {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }

        /**
         * Each texts entry holds a heading at index 0 and a body at index 1, so every array needs
         * at least two elements.
         */
        public PurchaseFeatureDialog(Activity context, String title, List<String[]> texts) {
            super(context, R.style.share_dialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCancelable(true);
            setCanceledOnTouchOutside(true);

            // 设置对话框宽度，高度
            Window window = getWindow();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams attrs = window.getAttributes();
            // The dialog window is sized to the full display in pixels.
            attrs.width = dm.widthPixels;
            attrs.height = dm.heightPixels;
            window.setAttributes(attrs);

            setContentView(R.layout.purchase_goods_feature_layout);
            findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm closes the dialog through the activity, then resets the scroll
                    // position to the top.
                    PurchaseWholeListActivity.this.dismiss(PurchaseFeatureDialog.this);
                    scrollToTop();
                }
            });

            TextView titleView = (TextView) findViewById(R.id.title);
            titleView.setText(title);

            int firstLineMarginTop = DensityUtil.dpToPx(20);
            int otherLineMarginTop = DensityUtil.dpToPx(13);
            int extraSpaceAboveLine = DensityUtil.dpToPx(7);

            scrollView = (ScrollView) findViewById(R.id.scrollview);
            LinearLayout layout = (LinearLayout) findViewById(R.id.scroll);

            TextView text;
            LinearLayout.LayoutParams params;
            // Each pair adds a bold 18sp heading with a 20dp top margin, then a 16sp body 13dp
            // below it.
            for (String[] item : texts) {
                text = new TextView(PurchaseWholeListActivity.this);
                text.setText(item[0]);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                text.setTextColor(0xff323232);// 323232
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = firstLineMarginTop;
                text.setTypeface(null, Typeface.BOLD);
                text.setLayoutParams(params);
                layout.addView(text);

                text = new TextView(PurchaseWholeListActivity.this);
                text.setText(item[1]);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                text.setTextColor(0xff323232);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = otherLineMarginTop;
                text.setLayoutParams(params);
                // Adds 7dp between the body's lines; a multiplier of 1 keeps the normal line
                // height.
                text.setLineSpacing(extraSpaceAboveLine, 1f);
                layout.addView(text);
            }
        }
    }

    /**
     * Same pattern as the page task in PurchaseListActivity: a static class with no implicit
     * activity reference that returns its result through the callback.
     */
    private static class LoadWholeListTask extends BaseAsyncTask<Void, Void, Object> {

        private boolean withLoading;

        public LoadWholeListTask(Activity context, BaseAsyncTask.TaskCallback callback, int requestId, boolean show) {
            super(context, callback, requestId);
            withLoading = show;
        }

        @Override
        protected Object doInBackground(Void... params) {
            return fetchGoodsList(params);
        }

        protected Object fetchGoodsList(Void... params) {
            List<ComboItem> goods = null;
            try {
                // Any exception is logged and null is returned, which onPostExecute shows as a
                // load error.
                goods = UserDao.getProductList(true, MainApplication.inst());
            } catch (Exception e) {
                LogUtil.logPay("get goods list error:" + e.toString());
            }
            return goods;
        }
    }
}
