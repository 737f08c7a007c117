package com.gardenor.dasheng.account;

import static com.gardenor.dasheng.account.Screens.click;
import static com.gardenor.dasheng.account.Screens.next;
import static com.gardenor.dasheng.account.Screens.type;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.CheckMobieNumActivity;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An account whose phone is not checked yet logs in, is sent to check it, and then gets home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class CheckPhoneTest {

    @Test
    public void loginOfAnUncheckedAccountChecksThePhoneWithTheSmsCode() throws Exception {
        String phone = Screens.newPhone();
        Screens.post("/User/userRegister", "username", phone, "password", "secret12");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_email, phone);
        type(login, R.id.et_password, "secret12");
        click(login, R.id.btn_login);
        Screens.awaitToast("登录成功,去验证手机号");

        CheckMobieNumActivity check = next(login, CheckMobieNumActivity.class);
        click(check, R.id.bt_lookfor_startcheck);
        Screens.awaitToast("验证码不能为空");
        click(check, R.id.tv_lookfor_waittime);
        Screens.awaitToast("验证码已发送");
        type(check, R.id.et_lookfor_num, Screens.smsCode(phone));
        click(check, R.id.bt_lookfor_startcheck);
        Screens.nextIntent(check, HomeActivity.class);
        assertEquals("y", RuntimeEnvironment.getApplication().getSharedPreferences("userstage", Context.MODE_PRIVATE)
                .getString("userIsCheck", ""));
    }
}
