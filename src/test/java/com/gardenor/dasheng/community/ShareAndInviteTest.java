package com.gardenor.dasheng.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.InviteFriendActivity;
import com.gardenor.dasheng.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing after a booking and inviting friends: the share SDK stand-in never posts, and the screens say so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SchoolTabTest.NewFreeUser.class)
public class ShareAndInviteTest {

    /** The text of the app's toast (UiUtil shows its own text view). */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void theBookingShareDialogReportsThatWeiboWasNotPosted() {
        HomeActivity home = SchoolTabTest.startHome();
        SchoolTabTest.bookAnOpenClass(home);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ShareDialog);
        shown.findViewById(R.id.share_sina).performClick();
        assertEquals("分享失败", toastText());
        TextView close = (TextView) shown.findViewById(R.id.setting_logout);
        assertEquals("关闭", close.getText().toString());
        close.performClick();
        assertTrue(!shown.isShowing());
    }

    @Test
    public void theInviteScreenShowsTheStandInsCodeAndReportsTheFailedShare() {
        HomeActivity home = SchoolTabTest.startHome();
        home.findViewById(R.id.tv_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the invite row answers once the me tab has the user's record (from the account stand-in)
        ApiStandIn.await("the invite screen", () -> {
            home.findViewById(R.id.rl_invite_friend).performClick();
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Intent invite = shadowOf(home).getNextStartedActivity();
        assertEquals(InviteFriendActivity.class.getName(), invite.getComponent().getClassName());
        InviteFriendActivity screen = Robolectric.buildActivity(InviteFriendActivity.class, invite).setup().get();
        final TextView content = (TextView) screen.findViewById(R.id.content);
        ApiStandIn.await("the invite info", () -> content.getText().length() > 0);
        assertEquals("已邀请0位好友，每邀请一位得50学豆", content.getText().toString());
        ImageView code = (ImageView) screen.findViewById(R.id.code);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());

        ViewGroup icons = (ViewGroup) screen.findViewById(R.id.share_icon_parent);
        icons.getChildAt(icons.getChildCount() - 1).performClick(); // Weibo, always offered
        assertEquals("分享失败", toastText());
    }
}
