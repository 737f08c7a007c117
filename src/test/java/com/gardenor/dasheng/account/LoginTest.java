package com.gardenor.dasheng.account;

import static com.gardenor.dasheng.account.Screens.click;
import static com.gardenor.dasheng.account.Screens.next;
import static com.gardenor.dasheng.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.LoginActivity;
import com.gardenor.dasheng.activity.RegisterActivity;
import com.gardenor.dasheng.activity.dailyTask.user_guide.GuideActivity;
import com.gardenor.dasheng.config.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Log in from the guide with phone and password: the login that the server answers is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class LoginTest {

    @Test
    public void loginWithPhoneAndPasswordOpensHomeAndSavesTheLogin() throws Exception {
        String phone = Screens.newPhone();
        String userId = Screens.account(phone, "secret12");

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        click(guide, R.id.btn_login_regi);
        LoginActivity login = next(guide, LoginActivity.class);
        type(login, R.id.et_email, phone);
        type(login, R.id.et_password, "secret12");
        click(login, R.id.btn_login);

        Screens.nextIntent(login, HomeActivity.class);
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        assertTrue(saved.getBoolean("isLogin", false));
        assertEquals(userId, saved.getString("user_id", ""));
        assertEquals(userId, AppState.userId);
        assertEquals("free", RuntimeEnvironment.getApplication().getSharedPreferences("userstage", Context.MODE_PRIVATE)
                .getString("userIsBuy", ""));
    }

    /** The refusals show as a banner over the screen's top: 立即注册, tapped while one shows, opens the register screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
    public void wrongPasswordAndEmptyPhoneEndInTheScreensMessages() throws Exception {
        String phone = Screens.newPhone();
        Screens.account(phone, "secret12");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Screens.tap(login.findViewById(R.id.btn_login));
        Screens.awaitText(login, "请输入手机号或邮箱");
        Screens.tap(login.findViewById(R.id.txtView_login_register));
        Screens.nextIntent(login, RegisterActivity.class);

        type(login, R.id.et_email, phone);
        type(login, R.id.et_password, "secret13");
        Screens.tap(login.findViewById(R.id.btn_login));
        Screens.awaitText(login, "账号或密码错误");
        // the same wrong input again is refused without asking the server
        Screens.tap(login.findViewById(R.id.btn_login));
        Screens.awaitText(login, "账号或密码输入错误，请修改后重试");
        assertTrue(!RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getBoolean("isLogin", false));
    }
}
