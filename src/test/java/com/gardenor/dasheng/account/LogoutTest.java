package com.gardenor.dasheng.account;

import static com.gardenor.dasheng.account.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Context;

import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.LoginActivity;
import com.gardenor.dasheng.activity.account.SettingActivity;
import com.gardenor.dasheng.activity.dailyTask.user_guide.GuideActivity;
import com.gardenor.dasheng.afterclass.AfterClassUser;
import com.gardenor.dasheng.config.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Log out in the settings: after the confirmation the login is gone and the guide opens; a second
 * account logs in there and its home screen opens (each account keeps its own download table).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class LogoutTest {

    @Test
    public void logoutClearsTheLoginAndASecondAccountLogsIn() throws Exception {
        String phone = Screens.newPhone();
        Screens.account(phone, "secret12");
        String second = Screens.newPhone();
        Screens.post("/UserCenter/setUserInfo", "userId", Screens.account(second, "secret34"), "type", "3", "value", "小红");
        SettingActivity settings = SettingsTest.open(
                Robolectric.buildActivity(HomeActivity.class, Screens.logIn(phone, "secret12")).setup().get());
        Screens.tap(settings.findViewById(R.id.setting_logout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Screens.tap(confirm.findViewById(R.id.button1));

        GuideActivity guide = next(settings, GuideActivity.class);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getBoolean("isLogin", true));
        assertEquals("", AppState.userId);

        Screens.tap(guide.findViewById(R.id.btn_login_regi));
        HomeActivity secondHome = Robolectric.buildActivity(HomeActivity.class,
                Screens.logIn(next(guide, LoginActivity.class), second, "secret34")).setup().get();
        AfterClassUser.accountRow(secondHome, R.id.rl_setting);
        Screens.awaitText(secondHome, "Hello 小红!");
    }
}
