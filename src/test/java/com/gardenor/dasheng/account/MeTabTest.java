package com.gardenor.dasheng.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.account.QrcodeActivity;
import com.gardenor.dasheng.afterclass.AfterClassUser;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.purchase.MyAssetsActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The me tab's rows that the user record opens: my lessons (assets) and the QR card; the invite row
 * shows (its screen: ShareAndInviteTest); 帮助 opens the help page over the whole window, 学豆商城 the
 * stand-in's shop page with the student's 学豆.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class MeTabTest {

    @Test
    public void rowsOpenTheirScreensAndTheInviteRowShows() throws Exception {
        String phone = Screens.newPhone();
        String userId = Screens.account(phone, "secret12");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Screens.logIn(phone, "secret12")).setup().get();
        TextView points = (TextView) AfterClassUser.accountRow(home, R.id.tv_point);
        ApiStandIn.await("the user record", () -> "我的课次".equals(points.getText().toString()));
        Screens.awaitText(home, "邀请好友，得学豆");
        String tasks = Screens.post("/Credit/getCreditList", "userId", AppState.userId).getJSONObject("res").getString("all");
        Screens.awaitText(home, "0学豆，还有" + tasks + "个任务未完成");

        AfterClassUser.accountRow(home, R.id.rl_cika).performClick();
        MyAssetsActivity assets = Screens.next(home, MyAssetsActivity.class);
        Screens.awaitText(assets, "这里还没有内容"); // a new account holds no lessons

        android.view.View qr = AfterClassUser.accountRow(home, R.id.iv_qrcode);
        assertTrue(qr.isShown());
        qr.performClick();
        QrcodeActivity card = Screens.next(home, QrcodeActivity.class);
        assertNotNull(((BitmapDrawable) ((ImageView) card.findViewById(R.id.code)).getDrawable()).getBitmap());

        // 帮助: the help page in the whole window under 返回, which closes it
        Screens.tap(row(home, R.id.rel_help));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the dialog shown and laid out
        DialogFragment help = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("HelpDialogFragment");
        View window = help.getDialog().getWindow().getDecorView();
        View page = help.getDialog().findViewById(R.id.web_help);
        View back = help.getDialog().findViewById(R.id.tv_help_back);
        assertEquals(720, window.getWidth());
        assertEquals(1280, window.getHeight());
        assertEquals(720, page.getMeasuredWidth()); // what the window gives the page (the test's web view lays out no frame)
        assertEquals(1280 - back.getHeight(), page.getMeasuredHeight());
        Screens.tap(back);
        assertFalse(help.getDialog() != null && help.getDialog().isShowing());

        // 学豆商城: the stand-in's shop page, with the student's 学豆 (10: a share made earlier, on another device)
        Screens.post("/Credit/addShare", "userId", userId);
        Screens.tap(row(home, R.id.shangcheng_layout));
        GuideACACtivity shop = Screens.next(home, GuideACACtivity.class);
        Screens.awaitText(shop, "学豆商城");
        String url = shadowOf((WebView) shop.findViewById(R.id.web_ac_guide)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ApiStandIn.url() + "/DuibaXuedou/buildCreditAutoLoginRequest"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("我的学豆：10"));
        }
    }

    /** A row of the me tab, swiped into view. */
    private static View row(HomeActivity home, int id) {
        View row = AfterClassUser.accountRow(home, id);
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true); // a user's swipe
        return row;
    }
}
