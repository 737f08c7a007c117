package com.gardenor.dasheng.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.lessons.AskForLeaveTest;
import com.gardenor.dasheng.view.wheel.WheelView;
import com.gardenor.ac.openclass.ui.OpenClassActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Packages, orders and payment against the API stand-in, from the home screen of a new user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewUser.class)
public class PurchaseTest {

    @Test
    public void aClassPackageOrderedFromTheMeTabIsAnUnpaidOrderInMyOrders() throws Exception {
        HomeActivity home = home();
        // the me tab's "buy lessons": the packages on sale
        home.findViewById(R.id.tv_account).performClick();
        idle();
        home.findViewById(R.id.rl_buy).performClick();
        PurchaseListActivity list = Robolectric.buildActivity(PurchaseListActivity.class,
                next(home, PurchaseListActivity.class)).setup().get();
        final ListView packages = (ListView) list.findViewById(R.id.listview);
        ApiStandIn.await("the packages", () -> packages.getAdapter() != null);
        assertEquals(3, packages.getAdapter().getCount()); // the header and the two class packages
        assertEquals("少儿小班课 春季班", ((PurchaseGoods) packages.getAdapter().getItem(1)).name);
        packages.performItemClick(null, 1, 0);
        WebPage classPage = WebPage.open(next(list, PurchaseDetailActivity.class));
        assertTrue(classPage.html, classPage.html.contains("少儿小班课 春季班") && classPage.html.contains("应付 ￥2980"));

        // my orders, from the package list's title bar
        list.findViewById(R.id.right).performClick();
        View order = onlyOrder(next(list, MyOrderActivity.class));
        assertEquals("待支付", text(order, R.id.tv_status));
        assertEquals(View.VISIBLE, order.findViewById(R.id.rl_btn).getVisibility());
    }

    @Test
    public void payingAnOrderByEitherPageEndsUnpaidWithTheScreensOwnResult() throws Exception {
        HomeActivity home = home();
        Intent pageIntent = orderPage(home, "1个月"); // all packages, from a class that takes a card
        WebPage page = WebPage.open(pageIntent);
        assertTrue(page.html, page.html.contains("应付 ￥899"));

        // the order page's Alipay link: the pay host gives the order's parameters, the SDK pays nothing
        PurchaseDetailActivity detail = Robolectric.buildActivity(PurchaseDetailActivity.class, pageIntent).setup().get();
        assertTrue(shadowOf(detail.mWebView).getWebViewClient()
                .shouldOverrideUrlLoading(detail.mWebView, page.link("支付宝支付")));
        Intent result = await(detail, PurchaseDetailActivity.class);
        assertEquals(PurchaseDetailActivity.PAY_CALLBACK_ACTION, result.getAction());
        assertEquals(-1, result.getIntExtra(PurchaseDetailActivity.KEY_PAY_RESULT, 0));
        Robolectric.buildActivity(PurchaseDetailActivity.class, result).setup();
        assertEquals("支付失败，请重试！", toast());

        // my orders: pay what is left of the order on the pay screen
        Intent orders = new Intent(home, MyOrderActivity.class);
        View order = onlyOrder(orders);
        assertEquals("￥ 899", text(((android.view.ViewGroup) order.findViewById(R.id.ll_money_item)).getChildAt(2),
                R.id.tv_money_num));
        order.findViewById(R.id.btn_go_pay).performClick();
        Intent payIntent = next((android.app.Activity) order.getContext(), PayOrderActivity.class);
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, payIntent).setup().get();
        pay.findViewById(R.id.tv_payall_amount).performClick();
        assertEquals("899", text(pay.getWindow().getDecorView(), R.id.editTxt_pay_amount));
        ShadowToast.reset();
        pay.findViewById(R.id.btn_ok).performClick();
        ApiStandIn.await("the pay result", () -> ShadowToast.getLatestToast() != null);
        assertEquals("操作失败，请重试", toast());
        assertEquals("待支付", text(onlyOrder(orders), R.id.tv_status));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
    public void aMonthPackagesOrderPageTakesItsStartDateFromTheDateWheels() throws Exception {
        Intent pageIntent = orderPage(home(), "1个月");
        WebPage page = WebPage.open(pageIntent);
        PurchaseDetailActivity detail = Robolectric.buildActivity(PurchaseDetailActivity.class, pageIntent).setup().get();
        page.press(detail.mWebView, "选择日期"); // the page's button calls nativeCalendar.getDate()
        idle();
        // ten days on, turned to on the popup's year, month and day wheels, and 关闭
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView year = popup.findViewById(R.id.year), month = popup.findViewById(R.id.month), day = popup.findViewById(R.id.day);
        LocalDate today = LocalDate.now(), start = today.plusDays(10);
        AskForLeaveTest.turn(year, start.getYear() - today.getYear());
        AskForLeaveTest.turn(month, (start.getMonthValue() - today.getMonthValue() + 12) % 12);
        AskForLeaveTest.turn(day, start.getDayOfMonth() - 1 - day.getCurrentItem());
        Screens.tap(popup.findViewById(R.id.detail_dismiss));
        assertEquals("javascript:setCalendar(\"" + start + "\")", shadowOf(detail.mWebView).getLastLoadedUrl());
        // the page's setCalendar puts it into its start date field
        assertTrue(page.html, page.html.contains("function setCalendar(d) { document.getElementById(\"start_date\").value = d; }"));
    }

    @Test
    public void aPayLinkThatTheServerDidNotSignStartsNoPayment() throws Exception {
        HomeActivity home = home();
        Intent pageIntent = orderPage(home, "20次课");
        String link = WebPage.open(pageIntent).link("支付宝支付");
        PurchaseDetailActivity detail = Robolectric.buildActivity(PurchaseDetailActivity.class, pageIntent).setup().get();

        String[] forged = {link.replaceFirst("orderid=\\d+", "orderid=1"), link.replaceFirst("uid=\\w+", "uid=10086")};
        for (String url : forged) {
            ShadowToast.reset();
            assertTrue(shadowOf(detail.mWebView).getWebViewClient().shouldOverrideUrlLoading(detail.mWebView, url));
            assertEquals("操作失败，请重试", toast());
        }
        assertTrue(com.gardenor.dasheng.purchase.pay.PayController.getPayCallback() != detail); // no payment started
    }

    @Test
    public void theBackKeyOnAnOrderPageWithWebHistoryStepsBackAndKeepsThePage() throws Exception {
        Intent pageIntent = orderPage(home(), "20次课");
        PurchaseDetailActivity detail = Robolectric.buildActivity(PurchaseDetailActivity.class, pageIntent).setup().get();
        shadowOf(detail.mWebView).setCanGoBack(true); // the user went on to another page in it
        assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(detail.mWebView).getGoBackInvocations());
        assertFalse(detail.isFinishing());
    }

    @Test
    @Config(application = NewUser.Paying.class)
    public void aPaidPackageIsInMyAssetsWithItsLessons() throws Exception {
        ApiStandIn.buyPackage(NewUser.userId, "101"); // the tests' payer: "20次课"
        HomeActivity home = home();
        ApiStandIn.await("the user sample", () -> "buy".equals(com.gardenor.dasheng.config.AppState.userBuyState));
        TextView record = (TextView) com.gardenor.dasheng.afterclass.AfterClassUser.accountRow(home, R.id.tv_point);
        ApiStandIn.await("the me tab's record", () -> "我的课次".equals(record.getText().toString()));
        home.findViewById(R.id.rl_cika).performClick();
        MyAssetsActivity assets = Robolectric.buildActivity(MyAssetsActivity.class, next(home, MyAssetsActivity.class))
                .setup().get();
        ListView rows = assets.findViewById(R.id.lv_assets);
        View[] row = {null};
        ApiStandIn.await("the package's row", () -> {
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                View v = rows.getAdapter().getView(i, null, rows);
                row[0] = v != null && "20次课".equals(text(v, R.id.tv_asset_name)) ? v : row[0];
            }
            return row[0] != null;
        });
        assertEquals("20课时", text(row[0], R.id.tv_asset_count));
        assertTrue(assets.findViewById(R.id.tv_right).isShown()); // 说明, for an ordinary account
    }

    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(android.app.Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    private static Intent await(final android.app.Activity from, Class<?> expected) {
        final Intent[] next = new Intent[1];
        ApiStandIn.await(expected.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * All packages, as a user reaches them: the school tab's class that takes a class card → its page →
     * 预约课程 → confirm → the stand-in asks for a card → 购买次卡; there the named package's row opens its
     * order page.
     */
    private static Intent orderPage(HomeActivity home, String name) {
        home.findViewById(R.id.tv_openclass).performClick();
        idle();
        final RecyclerView classes = (RecyclerView) home.findViewById(R.id.rv_openclass);
        ApiStandIn.await("the card class", () -> cardClass(classes) != null);
        cardClass(classes).performClick();
        Activity page = Robolectric.buildActivity(OpenClassActivity.class, next(home, OpenClassActivity.class)).setup().get();
        ApiStandIn.await("the class's bar", () -> page.findViewById(R.id.btn_to_buy) != null
                && page.findViewById(R.id.btn_to_buy).isShown());
        page.findViewById(R.id.btn_to_buy).performClick();
        dialogButton(); // 确定: book it with a card
        ApiStandIn.await("the card prompt", () -> ShadowDialog.getLatestDialog() != null
                && "购买次卡".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.button1)).getText()));
        dialogButton();
        PurchaseWholeListActivity all = Robolectric.buildActivity(PurchaseWholeListActivity.class,
                next(page, PurchaseWholeListActivity.class)).setup().get();
        final ListView combos = (ListView) all.findViewById(R.id.listview);
        ApiStandIn.await("all packages", () -> combos.getAdapter() != null);
        rowOf(combos, name).findViewById(R.id.detail_layout).performClick();
        return next(all, PurchaseDetailActivity.class);
    }

    /** The school tab's row of the open class that takes a class card (data.json: classroom 33), or null. */
    private static View cardClass(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Checking in at the hotel".equals(text(list.getChildAt(i), R.id.title))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the first button of the dialog on top. */
    private static void dialogButton() {
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        idle();
    }

    /** The row of the list whose title is name. */
    private static View rowOf(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (name.equals(text(row, R.id.title))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** My orders, opened by intent, once they have loaded: the row of the one order. */
    private static View onlyOrder(Intent intent) {
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.lv_order);
        ApiStandIn.await("my orders", () -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        return adapter.getView(list.getHeaderViewsCount(), null, list);
    }

    /** The text of the last toast (UiUtil's toasts show their text in a view of their own). */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static String text(View parent, int id) {
        View v = parent.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }
}
