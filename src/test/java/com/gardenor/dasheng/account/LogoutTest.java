package com.gardenor.dasheng.account;

import static com.gardenor.dasheng.account.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Context;

import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.account.SettingActivity;
import com.gardenor.dasheng.activity.dailyTask.user_guide.GuideActivity;
import com.gardenor.dasheng.config.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Log out in the settings: after the confirmation the login is gone and the guide opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class LogoutTest {

    @Test
    public void logoutClearsTheLoginAndOpensTheGuide() throws Exception {
        String phone = Screens.newPhone();
        Screens.account(phone, "secret12");
        Screens.logIn(phone, "secret12");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.setting_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.button1).performClick();

        Screens.nextIntent(settings, GuideActivity.class);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getBoolean("isLogin", true));
        assertEquals("", AppState.accessToken);
    }
}
