package com.gardenor.dasheng.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.account.QrcodeActivity;
import com.gardenor.dasheng.afterclass.AfterClassUser;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.purchase.MyAssetsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The me tab's rows that the user record opens: my lessons (assets) and the QR card; the invite row
 * shows (its screen: ShareAndInviteTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class MeTabTest {

    @Test
    public void assetsAndQrCodeRowsOpenTheirScreensAndTheInviteRowShows() throws Exception {
        String phone = Screens.newPhone();
        Screens.account(phone, "secret12");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Screens.logIn(phone, "secret12")).setup().get();
        TextView points = (TextView) AfterClassUser.accountRow(home, R.id.tv_point);
        ApiStandIn.await("the user record", () -> "我的课次".equals(points.getText().toString()));
        Screens.awaitText(home, "邀请好友，得学豆");
        String tasks = Screens.post("/Credit/getCreditList", "userId", AppState.accessToken).getJSONObject("res").getString("all");
        Screens.awaitText(home, "0学豆，还有" + tasks + "个任务未完成");

        AfterClassUser.accountRow(home, R.id.rl_cika).performClick();
        MyAssetsActivity assets = Screens.next(home, MyAssetsActivity.class);
        Screens.awaitText(assets, "这里还没有内容"); // a new account holds no lessons

        android.view.View qr = AfterClassUser.accountRow(home, R.id.iv_qrcode);
        assertTrue(qr.isShown());
        qr.performClick();
        QrcodeActivity card = Screens.next(home, QrcodeActivity.class);
        assertNotNull(((BitmapDrawable) ((ImageView) card.findViewById(R.id.code)).getDrawable()).getBitmap());
    }
}
