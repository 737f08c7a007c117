package com.gardenor.dasheng.account;

import static com.gardenor.dasheng.account.Screens.click;
import static com.gardenor.dasheng.account.Screens.next;
import static com.gardenor.dasheng.account.Screens.type;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.LoginActivity;
import com.gardenor.dasheng.activity.LookForPassWordActivity;
import com.gardenor.dasheng.activity.account.ChangePsdActivity;
import com.gardenor.dasheng.activity.account.SettingActivity;
import com.gardenor.dasheng.activity.account.SettingPsdActivity;
import com.gardenor.dasheng.activity.dailyTask.user_guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A forgotten password set anew with an SMS code, and a password changed in the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class PasswordTest {

    @Test
    public void forgottenPasswordIsSetAnewWithTheSmsCode() throws Exception {
        String phone = Screens.newPhone();
        Screens.account(phone, "secret12");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.txtView_login_forgetpassword);
        LookForPassWordActivity look = next(login, LookForPassWordActivity.class);
        type(look, R.id.et_lookfor_mobielnum, phone);
        click(look, R.id.tv_lookfor_waittime);
        Screens.awaitToast("验证码已发送");
        String code = Screens.smsCode(phone);
        type(look, R.id.et_lookfor_num, Screens.wrongCode(code));
        click(look, R.id.bt_lookfor_startcheck);
        Screens.awaitToast("验证码错误，请重新输入");
        type(look, R.id.et_lookfor_num, code);
        click(look, R.id.bt_lookfor_startcheck);

        SettingPsdActivity set = next(look, SettingPsdActivity.class);
        type(set, R.id.et_settingPsd_newps, "newpass34");
        type(set, R.id.et_settingPsd_newps2, "newpass34");
        click(set, R.id.bt_setPsd_sure);
        Screens.awaitToast("密码设置成功");

        Screens.logIn(phone, "newpass34");
    }

    @Test
    public void passwordChangedInTheSettingsEndsTheSession() throws Exception {
        String phone = Screens.newPhone();
        Screens.account(phone, "secret12");
        SettingActivity settings = SettingsTest.open(
                Robolectric.buildActivity(HomeActivity.class, Screens.logIn(phone, "secret12")).setup().get());
        Screens.tap(settings.findViewById(R.id.setting_change_password));
        ChangePsdActivity change = next(settings, ChangePsdActivity.class);
        type(change, R.id.et_changeps_oldps, "secret99");
        type(change, R.id.et_changeps_newps, "newpass34");
        type(change, R.id.et_changeps_newps2, "newpass34");
        Screens.tap(change.findViewById(R.id.bt_changeps_sure));
        Screens.awaitToast("原密码错误");

        type(change, R.id.et_changeps_oldps, "secret12");
        Screens.tap(change.findViewById(R.id.bt_changeps_sure));
        GuideActivity guide = next(change, GuideActivity.class);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getBoolean("isLogin", true));

        // logged in again with the new password, the first tap on 设置 opens the settings, and they stay
        Screens.tap(guide.findViewById(R.id.btn_login_regi));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                Screens.logIn(next(guide, LoginActivity.class), phone, "newpass34")).setup().get();
        assertFalse(SettingsTest.open(home).isFinishing());
    }
}
