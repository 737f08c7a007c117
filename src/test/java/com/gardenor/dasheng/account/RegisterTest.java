package com.gardenor.dasheng.account;

import static com.gardenor.dasheng.account.Screens.next;
import static com.gardenor.dasheng.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.CheckMobieNumActivity;
import com.gardenor.dasheng.activity.ChoiceIdentityActivity;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.RegisterActivity;
import com.gardenor.dasheng.activity.RegisterPurposeActivity;
import com.gardenor.dasheng.activity.dailyTask.user_guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Register from the guide with a phone and password, check the phone with the SMS code (a wrong
 * one is refused), land logged in on the home screen, whose lessons tab takes the new user through the purpose and
 * identity steps, once: the home screen the save opens asks no more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class RegisterTest {

    @Test
    public void registerWithPhoneAndSmsCodeThenPickPurposeAndIdentity() throws Exception {
        String phone = Screens.newPhone();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Screens.tap(guide.findViewById(R.id.btn_experience));
        RegisterActivity register = next(guide, RegisterActivity.class);
        type(register, R.id.et_email, phone);
        type(register, R.id.et_password, "secret12");
        Screens.tap(register.findViewById(R.id.btn_register));

        CheckMobieNumActivity check = next(register, CheckMobieNumActivity.class);
        assertEquals(phone, ((TextView) check.findViewById(R.id.et_lookfor_mobielnum)).getText().toString());
        Screens.tap(check.findViewById(R.id.tv_lookfor_waittime));
        Screens.awaitToast("验证码已发送");
        String code = Screens.smsCode(phone);
        type(check, R.id.et_lookfor_num, Screens.wrongCode(code));
        Screens.tap(check.findViewById(R.id.bt_lookfor_startcheck));
        Screens.awaitToast("验证码错误，请重新输入");

        type(check, R.id.et_lookfor_num, code);
        Screens.tap(check.findViewById(R.id.bt_lookfor_startcheck));
        HomeActivity home = next(check, HomeActivity.class);
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        assertTrue(login.getBoolean("isLogin", false));
        assertEquals("y", RuntimeEnvironment.getApplication().getSharedPreferences("userstage", Context.MODE_PRIVATE)
                .getString("userIsCheck", ""));

        // the lessons tab takes the new user through the purpose and identity steps
        RegisterPurposeActivity purpose = next(home, RegisterPurposeActivity.class);
        View item = awaitView(purpose, R.id.tv_purpose_item);
        Screens.tap(item);
        Screens.animate(purpose, 2000);
        ChoiceIdentityActivity identity = next(purpose, ChoiceIdentityActivity.class);
        Screens.tap(awaitView(identity, R.id.identity_item_root));
        Screens.animate(identity, 1000);
        Screens.tap(identity.findViewById(R.id.btn_save_occup));
        HomeActivity again = next(identity, HomeActivity.class);
        // the occupation saved, the lessons tab's trial pages come without the steps
        ApiStandIn.await("the lessons tab", () -> again.findViewById(R.id.tiyan_right_now) != null
                && again.findViewById(R.id.tiyan_right_now).isShown());
        for (Intent i = shadowOf(again).getNextStartedActivity(); i != null; i = shadowOf(again).getNextStartedActivity()) {
            assertNotEquals(RegisterPurposeActivity.class.getName(), i.getComponent().getClassName());
        }
    }

    static View awaitView(android.app.Activity screen, int id) {
        ApiStandIn.await("view " + screen.getResources().getResourceEntryName(id),
                () -> screen.findViewById(id) != null);
        return screen.findViewById(id);
    }
}
