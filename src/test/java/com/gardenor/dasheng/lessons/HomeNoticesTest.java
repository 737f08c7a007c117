package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.achievement.HongBaoDialog;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.util.FileUtil2;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * What home's lessons tab offers the accounts that the stand-in's data gives it: the red packet (Tom, Leo) until
 * it is dropped, and the level test notice (Mia) until it is confirmed. Only Leo drops his packet and only Mia
 * confirms her notice, so Tom's offer stays for every other test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class HomeNoticesTest {

    private ActivityController<HomeActivity> home;

    @Test
    public void aRedPacketIsOfferedWithItsPictureUntilItIsDroppedAndAFailedShareKeepsIt() {
        // Leo's offer, its words from the stand-in; its picture is fetched for the next showing
        HongBaoDialog offer = offerOnStart("13800900003", "leo12345");
        assertEquals("分享领红包", text(offer, R.id.tv_hongbao_ok));
        Screens.tap(offer.findViewById(R.id.tv_hongbao_ok));
        assertFalse(offer.isShowing());
        ApiStandIn.await("分享失败，请重试", () -> "分享失败，请重试".equals(Screens.toastText()));
        File picture = new File(FileUtil2.HONGBAO_DIR, "hongbao.png");
        ApiStandIn.await("the offer's picture", picture::isFile);

        // the next start offers it again, with the stand-in's red picture; 不要红包 turns it down
        offer = offerOnStart("13800900003", "leo12345");
        assertRed(picture(offer));
        int drops = Screens.requests("/Hongbao/drop", "1");
        Screens.tap(offer.findViewById(R.id.tv_hongbao_no));
        assertFalse(offer.isShowing());
        ApiStandIn.await("the drop recorded", () -> Screens.requests("/Hongbao/drop", "1") > drops);

        // the next start offers nothing: the update's notes come up instead
        start("13800900003", "leo12345");
        ApiStandIn.await("the update dialog", () -> shown(CustomDialog.class) != null);
        assertEquals("软件更新", text(shown(CustomDialog.class), R.id.alertTitle));
        assertNull(shown(HongBaoDialog.class));

        // Tom's offer: his picture and words
        offer = offerOnStart("13800000001", "secret123");
        assertRed(picture(offer));
        assertEquals("分享得红包", text(offer, R.id.tv_hongbao_ok));
        assertEquals("给钱也不要", text(offer, R.id.tv_hongbao_no));
    }

    @Test
    public void theLevelTestNoticeShowsAfterTheUpdateUntilItIsConfirmed() {
        start("13800900002", "mia12345");
        Screens.tap(updateShown().findViewById(R.id.button2)); // 取消
        ApiStandIn.await("the level test notice", () -> shown(CustomDialog.class) != null);
        CustomDialog notice = shown(CustomDialog.class);
        assertEquals("等级测试", text(notice, R.id.alertTitle));
        assertEquals("恭喜你完成了Level 1的所有课程\n请先进行级别测试，再开始下一级别的学习", text(notice, R.id.message));
        int confirms = Screens.requests("/LevelTest/confirm", "1");
        Screens.tap(notice.findViewById(R.id.button1)); // 知道了
        ApiStandIn.await("the confirmation", () -> Screens.requests("/LevelTest/confirm", "1") > confirms);
        home.pause().resume(); // back from another screen: no notice again
        assertNull(shown(CustomDialog.class));

        // the next start: after the update, nothing
        start("13800900002", "mia12345");
        Screens.tap(updateShown().findViewById(R.id.button2));
        assertNull(shown(CustomDialog.class));
    }

    /**
     * A new start: the last home is left, and the user logs in again in a new process (where the app has shown no
     * red packet yet) to a new home.
     */
    private void start(String phone, String password) {
        if (home != null) {
            home.pause().stop().destroy();
        }
        AppState.redPacketShown = false;
        home = Robolectric.buildActivity(HomeActivity.class, Screens.logIn(phone, password)).setup();
    }

    private HongBaoDialog offerOnStart(String phone, String password) {
        start(phone, password);
        ApiStandIn.await("the red packet offer", () -> shown(HongBaoDialog.class) != null);
        return shown(HongBaoDialog.class);
    }

    private CustomDialog updateShown() {
        ApiStandIn.await("the update dialog", () -> shown(CustomDialog.class) != null);
        CustomDialog update = shown(CustomDialog.class);
        assertEquals("软件更新", text(update, R.id.alertTitle));
        return update;
    }

    /** The dialog of this type that the current home shows. */
    private <T extends Dialog> T shown(Class<T> type) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing()
                && ((ContextWrapper) d.getContext()).getBaseContext() == home.get())
                .map(type::cast).findFirst().orElse(null);
    }

    private static Bitmap picture(Dialog offer) {
        ImageView image = (ImageView) offer.findViewById(R.id.hongbao_bg);
        assertTrue(image.isShown());
        assertNotNull("no picture", image.getDrawable());
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** The stand-in's picture is red (the app's own background is a grey shape, with no picture). */
    private static void assertRed(Bitmap picture) {
        int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 0xC0 && Color.green(pixel) < 0x60 && Color.blue(pixel) < 0x60);
    }

    private static String text(Dialog dialog, int id) {
        TextView view = (TextView) dialog.findViewById(id);
        assertTrue(view.isShown());
        return view.getText().toString();
    }
}
