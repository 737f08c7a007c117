package com.gardenor.dasheng.account;

import static com.gardenor.dasheng.account.Screens.click;
import static com.gardenor.dasheng.account.Screens.next;
import static com.gardenor.dasheng.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.NotificationSettingActivity;
import com.gardenor.dasheng.activity.account.AskLeaverActivity;
import com.gardenor.dasheng.activity.account.ExchangeActivity;
import com.gardenor.dasheng.activity.account.FeedBackActivity;
import com.gardenor.dasheng.activity.account.HongBaoActivity;
import com.gardenor.dasheng.activity.account.MyLessionStypeActivity;
import com.gardenor.dasheng.activity.account.SettingActivity;
import com.gardenor.dasheng.afterclass.AfterClassUser;
import com.gardenor.dasheng.config.ApiConstants;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The screens under the me tab's settings, each as a logged-in new account uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class SettingsTest {

    private SettingActivity settings;

    /** A new account logs in, with 3 MB in the app's folder; its me tab's settings row opens the settings. */
    @Before
    public void logIn() throws Exception {
        String phone = Screens.newPhone();
        Screens.account(phone, "secret12");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(ApiConstants.EXTERNAL_APP_DIR_PATH, "image/cached.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3 * 1024 * 1024]);
        settings = open(Robolectric.buildActivity(HomeActivity.class, Screens.logIn(phone, "secret12")).setup().get());
    }

    /** The me tab's settings row, scrolled to and tapped; the settings once their rows show (after the lesson way loads). */
    public static SettingActivity open(HomeActivity home) {
        View row = AfterClassUser.accountRow(home, R.id.rl_setting);
        Screens.awaitText(home, "我的课次"); // the me tab has the user record
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true); // a user's swipe
        Screens.tap(row);
        SettingActivity settings = next(home, SettingActivity.class);
        ApiStandIn.await("the settings' rows", () -> settings.findViewById(R.id.setting_logout).isShown());
        return settings;
    }

    @Test
    public void cacheRowShowsTheCacheInMegabytesAndClearsIt() {
        ApiStandIn.await("the cache size", () -> "3M".equals(
                ((TextView) settings.findViewById(R.id.setting_cache_size)).getText().toString()));
        Screens.tap(settings.findViewById(R.id.setting_clear_cache));
        Screens.tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_yiyue_cancelCourse));
        Screens.awaitToast("缓存已清除");
        assertEquals("0M", ((TextView) settings.findViewById(R.id.setting_cache_size)).getText().toString());
    }

    @Test
    public void notificationSwitchOffIsSavedWhenTheScreenIsLeft() {
        Screens.tap(settings.findViewById(R.id.setting_notification));
        ActivityController<NotificationSettingActivity> screen = Robolectric.buildActivity(
                NotificationSettingActivity.class, Screens.nextIntent(settings, NotificationSettingActivity.class)).setup();
        Screens.awaitText(screen.get(), "约课提醒");
        SwitchView first = (SwitchView) screen.get().findViewById(R.id.sb_item);
        assertTrue(first.isOpened());
        Screens.tap(first);
        screen.pause().stop().destroy();

        NotificationSettingActivity again = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        ApiStandIn.await("the saved setting", () -> again.findViewById(R.id.sb_item) != null
                && !((SwitchView) again.findViewById(R.id.sb_item)).isOpened());
    }

    @Test
    public void lessonWayIsSavedAndShownNextTime() {
        int asked = Screens.requests("/User/getClassType");
        Screens.tap(settings.findViewById(R.id.setting_lesson_type));
        MyLessionStypeActivity way = next(settings, MyLessionStypeActivity.class);
        Screens.awaitRequest("/User/getClassType", asked);
        Screens.tap(way.findViewById(R.id.iv_method_checkbox_qq)); // the QQ row's box (its middle is the QQ field)
        type(way, R.id.edit_method_qq, "12345678");
        Screens.tap(way.findViewById(R.id.rl_self_introduction));
        Screens.tap(way.findViewById(R.id.btn_method_ok));
        Screens.awaitToast("设置成功");
        assertEquals("qq", shadowOf(way).getResultIntent().getStringExtra("method_type"));

        Screens.tap(settings.findViewById(R.id.setting_lesson_type));
        MyLessionStypeActivity again = next(settings, MyLessionStypeActivity.class);
        ApiStandIn.await("the saved QQ", () -> "12345678".equals(
                ((TextView) again.findViewById(R.id.edit_method_qq)).getText().toString()));
        assertTrue(again.findViewById(R.id.iv_self_introduction).isSelected());
        // the ticked box is drawn filled, the unticked one only outlined
        assertNotNull(fill(again, R.id.iv_self_introduction));
        assertNull(fill(again, R.id.iv_no_self_introduction));
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.awaitText(reopened, "qq");
    }

    private static Object fill(android.app.Activity screen, int box) {
        return ((GradientDrawable) ((ImageView) screen.findViewById(box)).getDrawable().getCurrent()).getColor();
    }

    @Test
    public void leaveIsRefusedWithoutAMonthlyPackage() {
        AskLeaverActivity leave = Robolectric.buildActivity(AskLeaverActivity.class).setup().get();
        click(leave, R.id.bt_askforlea_submit);
        Screens.awaitToast("您还没有包月课程，无需请假");
    }

    @Test
    public void feedbackIsSentAndThanked() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((View) feedback.findViewById(R.id.header_text).getParent()).performClick(); // the first row's header
        type(feedback, R.id.et_input_content, "老师很耐心");
        click(feedback, R.id.btn_submit);
        // Home, under the settings, may show its own dialogs (the update notes) meanwhile
        ApiStandIn.await("the thanks", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && Screens.shows(d.getWindow().getDecorView(), "感谢您的反馈，我们会努力做得更好")));
    }

    @Test
    public void newAccountHasNoRedPackets() {
        int asked = Screens.requests("/Hongbao/pickList");
        Screens.tap(settings.findViewById(R.id.rl_hongbao));
        HongBaoActivity packets = next(settings, HongBaoActivity.class);
        Screens.awaitRequest("/Hongbao/pickList", asked);
        ApiStandIn.await("the empty list", () -> packets.findViewById(R.id.lv_hongbao_history).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, packets.findViewById(R.id.rl_hongbao_noresult).getVisibility());
    }

    @Test
    public void trialCardCodeIsRedeemedOnce() {
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        type(exchange, R.id.edit_exchange_code, "NO-SUCH-CODE");
        click(exchange, R.id.btn_exchange_ok);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        Screens.awaitToast("兑换码无效或已被使用");
        assertFalse(exchange.findViewById(R.id.ll_exchage_success).isShown());

        type(exchange, R.id.edit_exchange_code, "TRIAL-2026-0001");
        click(exchange, R.id.btn_exchange_ok);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ApiStandIn.await("the card redeemed", () -> exchange.findViewById(R.id.ll_exchage_success).isShown());
    }
}
