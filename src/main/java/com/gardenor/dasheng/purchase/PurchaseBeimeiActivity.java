/*
 * Shows a purchasable course bundle and turns a tap on one of its goods into a signed order
 * request opened in a web page. loadData runs GoodsLoadTask in the background, which asks UserDao
 * for a BeimeiGoods and returns null on any exception. onPostExecute then fills in the title and
 * description, one clickable row per goods item, and two feature lists. Tapping a row passes its
 * PurchaseGoods, stored as the row's tag, to goToOrderPage, which builds a form body and hands it
 * with the URL to a guide page.
 */
package com.gardenor.dasheng.purchase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.purchase.pay.PayController;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PurchaseBeimeiActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback {

    BeimeiGoods mItem;

    TextView mTitle;

    TextView mDesc;

    TextView mFeature1Title;

    TextView mFeature2Title;

    ViewGroup mFeature2Root;

    ViewGroup mItemRoot;

    ViewGroup mFeature1Root;

    @Override
    public void setLayout() {
        View root = initLayout(R.layout.purchase_item_beimei);

        setContentView(root);

        mTitle = (TextView) root.findViewById(R.id.title);
        mDesc = (TextView) root.findViewById(R.id.description);
        mFeature1Title = (TextView) root.findViewById(R.id.feature_title1);
        mFeature2Title = (TextView) root.findViewById(R.id.feature_title2);
        mFeature2Root = (ViewGroup) root.findViewById(R.id.feature2_root);
        mItemRoot = (ViewGroup) root.findViewById(R.id.item_root);
        mFeature1Root = (ViewGroup) root.findViewById(R.id.feature1_root);
    }

    @Override
    public void initData() {
        super.initData();

        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "购买课程", "我的订单");
    }

    @Override
    protected void onTopRightClicked() {
        super.onTopRightClicked();

        Intent intent = new Intent(PurchaseBeimeiActivity.this, MyOrderActivity.class);
        startActivity(intent);
    }

    @Override
    public void loadData() {
        // The animation is stopped again at the top of onPostExecute.
        startLoadingAnim();

        // 1001 is the task id handed back to onPostExecute, which does not read it.
        GoodsLoadTask task = new GoodsLoadTask(this, this, 1001);
        task.execute();
    }

    @Override
    protected void refresh() {
        loadData();
    }

    @Override
    public void onPostExecute(Object result, int taskId) {
        stopLoadingAnim();

        // null means the load failed or returned nothing; isFinishing is checked next so the views
        // of a closing activity are not filled.
        if (result == null) {
            showDefaultErrorHint();
            return;
        }

        if (isFinishing()) {
            return;
        }

        BeimeiGoods item = (BeimeiGoods) result;
        mItem = item;

        mTitle.setText(item.title);
        mDesc.setText(item.description);

        mFeature1Title.setText(item.feature1Title);
        mFeature2Title.setText(item.feature2Title);

        // i counts rows so the last row's bottom divider can be found and hidden after the loop;
        // with no goods, bottomLine stays null and nothing is hidden.
        int i = 0;
        int count = item.items.size();
        View bottomLine = null;
        for (final PurchaseGoods goods : item.items) {
            View root = LayoutInflater.from(this).inflate(R.layout.beimei_purchase_item, mItemRoot, false);
            TextView title = (TextView) root.findViewById(R.id.title);
            // The row carries its goods in the tag, and the listener reads it back from the
            // clicked view.
            root.setTag(goods);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PurchaseGoods goods = (PurchaseGoods) v.getTag();
                    goToOrderPage(goods);
                }
            });

            title.setText(goods.name);
            title.setTextSize(14);

            if (i == count - 1) {
                bottomLine = root.findViewById(R.id.bottom_line);
            }

            View strike = root.findViewById(R.id.strike);

            TextView newPrice = (TextView) root.findViewById(R.id.new_price);
            TextView oldPrice = (TextView) root.findViewById(R.id.old_price);
            newPrice.setText("￥" + goods.discountPrice);

            title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.combo_na, 0, 0, 0);
            // The struck-through original price appears only when goods.price is non-empty;
            // otherwise both views become INVISIBLE, which keeps their space so the rows line up.
            if (!TextUtils.isEmpty(goods.price)) {
                oldPrice.setText("￥" + goods.price);
                oldPrice.setVisibility(View.VISIBLE);
                strike.setVisibility(View.VISIBLE);
            } else {
                oldPrice.setVisibility(View.INVISIBLE);
                strike.setVisibility(View.INVISIBLE);
            }

            mItemRoot.addView(root);
            ++i;
        }

        if (bottomLine != null) {
            bottomLine.setVisibility(View.GONE);
        }

        // Empty entries are skipped. Feature 1 lines get a bullet, while feature 2 lines are
        // numbered with i counting only the shown entries, so {"a","","b"} becomes "1. a" and "2.
        // b".
        for (String s: item.feature1Items) {
            if (!TextUtils.isEmpty(s)) {
                View root = LayoutInflater.from(this).inflate(R.layout.beimei_feature_item, mFeature1Root, false);

                TextView number = (TextView) root.findViewById(R.id.number);
                number.setText("·  ");
                TextView name = (TextView) root.findViewById(R.id.name);

                name.setText(s);
                mFeature1Root.addView(root);
            }
        }

        i = 1;
        for (String s: item.feature2Items) {
            if (!TextUtils.isEmpty(s)) {
                View root = LayoutInflater.from(this).inflate(R.layout.beimei_feature_item, mFeature2Root, false);

                TextView number = (TextView) root.findViewById(R.id.number);
                number.setText(i + ". ");
                TextView name = (TextView) root.findViewById(R.id.name);

                name.setText(s);
                mFeature2Root.addView(root);
                ++i;
            }
        }
    }

    private void goToOrderPage(PurchaseGoods goods) {
        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Northpackageclick", goods.name);
        PayController.initWxApi(this);

        LogUtil.logPay("goToOrderPage:" + goods.toString());
        HashMap<String, String> params = new HashMap<String, String>();
        // The token and a Unix time in seconds go with the user and goods ids; is_wechat is "1"
        // only when WeChat is installed, and is_alipay is always "1".
        params.put("userId", AppState.userId);
        params.put("goodsId", goods.id);
        params.put("is_wechat", PayController.isWxInstalled() ? "1" : "0");
        params.put("is_alipay", "1");
        params.put("talk_token", TokenStore.getToken(this));
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000L));
        String url = ApiHttpClient.buildUrl(ServerConfig.serverUrl + "/Pay/naOrder");
        url = DensityUtil.resolveUrl(this, url);

        // The URL is resolved before signing, so the signature covers the final URL. The body is
        // built after signing, so it holds the map as it stands then.
        ApiHttpClient.addSignature(params, url);
        StringBuilder body = new StringBuilder();
        // Joins the entries as key=value& in HashMap iteration order, which is unspecified, and
        // the trailing & is cut below: "a=1&b=2&" becomes "a=1&b=2". The six entries put above
        // mean the string is never empty when it is trimmed.
        for (Map.Entry<String, String> en : params.entrySet()) {
            body.append(en.getKey()).append('=').append(en.getValue()).append('&');

        }

        String httpBody = body.toString();
        httpBody = httpBody.substring(0, httpBody.length() - 1);

        GuideACACtivity.Params extra = new GuideACACtivity.Params();
        extra.url = url;
        extra.supportBuy = true;
        // getBytes with no argument encodes the body in the platform default charset.
        extra.formData = httpBody.getBytes();
        DensityUtil.openGuidePage(PurchaseBeimeiActivity.this, extra);
    }

    /**
     * Data holder returned by UserDao.getGoodTeachers; items starts as an empty list, so a bundle
     * without goods renders no rows.
     */
    public static class BeimeiGoods {

        public String title;

        public String description;

        public String feature1Title;

        public String feature2Title;

        public String[] feature1Items;

        public String[] feature2Items;

        public List<PurchaseGoods> items = new LinkedList<PurchaseGoods>();
    }

    /**
     * Static, so it holds no implicit reference to the activity; the activity and callback are
     * passed to BaseAsyncTask instead.
     */
    private static class GoodsLoadTask extends BaseAsyncTask<Void, Void, Object> {

        public GoodsLoadTask(Activity activity, BaseAsyncTask.TaskCallback callback, int id) {
            super(activity, callback, id);
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object ret = loadGoodsList(params);
            return ret;
        }

        protected Object loadGoodsList(Void... params) {
            BeimeiGoods ret = null;
            // Any exception is logged and becomes null, which onPostExecute shows as the default
            // error hint.
            try {
                ret = UserDao.getGoodTeachers(MainApplication.inst());
            } catch (Exception e) {
                LogUtil.logPay("get beimei goods list error:" + e.toString());
            }

            return ret;
        }
    }
}
