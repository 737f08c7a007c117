package com.gardenor.dasheng.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing after a booking and inviting friends: the share SDK stand-in never posts, and the screens say so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SchoolTabTest.NewFreeUser.class)
public class ShareAndInviteTest {

    @Test
    public void theBookingShareDialogReportsThatWeiboWasNotPosted() {
        HomeActivity home = SchoolTabTest.startHome();
        SchoolTabTest.bookAnOpenClass(home);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ShareDialog);
        shown.findViewById(R.id.share_sina).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInviteScreenShowsTheStandInsCodeAndReportsTheFailedShare() {
        // what the me tab's invite row starts (its user record comes from the account stand-in)
        Intent invite = new Intent(RuntimeEnvironment.getApplication(), InviteFriendActivity.class);
        InviteFriendActivity screen = Robolectric.buildActivity(InviteFriendActivity.class, invite).setup().get();
        final TextView content = (TextView) screen.findViewById(R.id.content);
        ApiStandIn.await("the invite info", () -> content.getText().length() > 0);
        assertEquals("已邀请0位好友，每邀请一位得50学豆", content.getText().toString());
        ImageView code = (ImageView) screen.findViewById(R.id.code);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());

        ViewGroup icons = (ViewGroup) screen.findViewById(R.id.share_icon_parent);
        icons.getChildAt(icons.getChildCount() - 1).performClick(); // Weibo, always offered
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
