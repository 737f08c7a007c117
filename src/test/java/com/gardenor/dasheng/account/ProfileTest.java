package com.gardenor.dasheng.account;

import static com.gardenor.dasheng.account.Screens.click;
import static com.gardenor.dasheng.account.Screens.next;
import static com.gardenor.dasheng.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.account.UpdateEnNickActivity;
import com.gardenor.dasheng.activity.account.UserDetailActivity;
import com.gardenor.dasheng.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The me tab shows the account's name; its profile edits name, gender and birthday, and the
 * profile opened again shows what the server stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class ProfileTest {

    @Test
    public void profileEditsAreWhatTheProfileShowsNext() throws Exception {
        String phone = Screens.newPhone();
        String userId = Screens.account(phone, "secret12");
        Screens.post("/UserCenter/setUserInfo", "userId", userId, "type", "3", "value", "小明");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Screens.logIn(phone, "secret12")).setup().get();
        click(home, R.id.tv_account);
        Screens.awaitText(home, "Hello 小明!");
        click(home, R.id.my_account_rl);
        UserDetailActivity detail = next(home, UserDetailActivity.class);
        Screens.awaitText(detail, "小明");

        click(detail, R.id.tv_user_name);
        UpdateEnNickActivity nick = next(detail, UpdateEnNickActivity.class);
        type(nick, R.id.et_en_nick, "Oliver");
        Screens.tap(nick.findViewById(R.id.en_save));
        com.gardenor.dasheng.ApiStandIn.await("the name saved", nick::isFinishing);
        shadowOf(detail).receiveResult(new Intent(detail, UpdateEnNickActivity.class),
                shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        Screens.awaitText(detail, "Oliver");

        click(detail, R.id.layout_gender);
        PopupWindow sex = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) sex.getContentView().findViewById(R.id.sex)).setCurrentItem(0);
        sex.getContentView().findViewById(R.id.tv_ok).performClick();
        Screens.awaitText(detail, "女");

        click(detail, R.id.layout_birthday);
        PopupWindow birthday = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View ok = birthday.getContentView().findViewById(R.id.tv_ok);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("the birthday's 确定 shows", ok.isShown() && ok.getHeight() > 0
                && ok.getBottom() <= birthday.getContentView().getHeight());
        ok.performClick();
        com.gardenor.dasheng.ApiStandIn.await("the birthday saved", () -> !birthday.isShowing());
        String born = ((TextView) detail.findViewById(R.id.tv_birth)).getText().toString();
        assertFalse(born.isEmpty());

        Intent again = new Intent(home, UserDetailActivity.class).putExtra("userId", userId);
        UserDetailActivity shown = Robolectric.buildActivity(UserDetailActivity.class, again).setup().get();
        Screens.awaitText(shown, "Oliver");
        assertEquals("女", ((TextView) shown.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals(born, ((TextView) shown.findViewById(R.id.tv_birth)).getText().toString());
    }

    @Test
    public void croppedAvatarIsUploadedAndBecomesTheProfilePicture() throws Exception {
        String phone = Screens.newPhone();
        String userId = Screens.account(phone, "secret12");
        Screens.logIn(phone, "secret12");
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent().putExtra("userId", userId)).setup().get();
        // the picture that the crop screen hands back
        java.io.File cropped = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
        byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
        java.nio.file.Files.write(cropped.toPath(), png);
        detail.onActivityResult(com.yalantis.ucrop.UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra("com.yalantis.ucrop.OutputUri", android.net.Uri.fromFile(cropped)));
        Screens.awaitToast("设置成功");

        org.json.JSONObject member = Screens.post("/ClassChat/getClassMemberInfo", "userId", userId, "uid", userId)
                .getJSONObject("res").getJSONObject("memberInfo");
        assertEquals(1, member.getInt("isSetAvatar"));
        try (java.io.InputStream in = new java.net.URL(member.getString("headerPic")).openStream()) {
            org.junit.Assert.assertArrayEquals(png, in.readAllBytes());
        }
    }
}
