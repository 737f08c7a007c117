package com.gardenor.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.StartTest;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.standin.LbsServer;
import com.yy.sdk.YYMobileSDK;
import com.yy.sdk.service.LorlaTorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * A teacher calls a student whose login is saved: the app's start logs the student in to the
 * signalling servers (the lbs/linkd stand-in), the call rings on IncomingCallActivity with the
 * teacher's name, 接听 opens the call screen, whose chat (no 常用语 or 关闭 in it) lists the message sent once the teacher's phone
 * has it and shows the teacher's answer; 讲义, with no course PDF named, says 下载失败; 挂断 ends the call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IncomingCallTest.Student.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class IncomingCallTest {

    /** The saved login of StartTest, with the signalling SDK's service bound in-process. */
    public static class Student extends StartTest.SavedLogin {
        @Override
        protected void bindSignalling() {
            LorlaTorService service = Robolectric.setupService(LorlaTorService.class);
            shadowOf(this).setComponentNameAndServiceForBindService(
                    new ComponentName(this, LorlaTorService.class), service.onBind(new Intent()));
        }
    }

    /** No saved login; the signalling SDK's service bound in-process as for Student. */
    public static class NewUser extends LocalApiApplication {
        @Override
        protected void bindSignalling() {
            LorlaTorService service = Robolectric.setupService(LorlaTorService.class);
            shadowOf(this).setComponentNameAndServiceForBindService(
                    new ComponentName(this, LorlaTorService.class), service.onBind(new Intent()));
        }
    }

    /** A student logs in on the login screen: the teacher's call rings in that same session. */
    @Test
    @Config(application = NewUser.class)
    public void aCallRingsInTheSessionOfTheLogin() throws Exception {
        LbsServer signalling = LbsServer.start((short) 0);
        try {
            String phone = Screens.newPhone();
            String user = Screens.account(phone, "secret12");
            Screens.logIn(phone, "secret12");
            waitFor("the student never logged in to linkd", () -> !signalling.linkdLogins.isEmpty());
            signalling.call("teacher-502", user);
            Intent[] ringing = new Intent[1];
            waitFor("no call rang", () -> (ringing[0] = shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity()) != null && ringing[0].getComponent() != null
                    && IncomingCallActivity.class.getName().equals(ringing[0].getComponent().getClassName()));
        } finally {
            YYMobileSDK.getSDKClient(RuntimeEnvironment.getApplication()).stop();
            signalling.stop();
        }
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aTeachersCallRingsAndIsAnsweredOnTheCallScreen() throws Exception {
        LbsServer signalling = LbsServer.start((short) 0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            waitFor("the student never logged in to linkd", () -> !signalling.linkdLogins.isEmpty());

            signalling.call("teacher-501", "10086");
            Intent[] ringing = new Intent[1];
            waitFor("no call rang", () -> (ringing[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(IncomingCallActivity.class.getName(), ringing[0].getComponent().getClassName());
            IncomingCallActivity incoming = Robolectric.buildActivity(IncomingCallActivity.class, ringing[0])
                    .setup().get();
            assertEquals("teacher-501", ((TextView) incoming.findViewById(R.id.remoteUser)).getText().toString());

            incoming.findViewById(R.id.answer_button).performClick();
            assertTrue("the ringing screen stays behind the answered call", incoming.isFinishing());
            Intent answered = shadowOf(incoming).getNextStartedActivity();
            CallScreenActivity call = Robolectric.buildActivity(CallScreenActivity.class, answered).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("teacher-501", ((TextView) call.findViewById(R.id.remoteUser)).getText().toString());
            ListView chat = (ListView) call.findViewById(R.id.lv_msg);
            assertTrue("the call's chat shows", chat.isShown());
            ArrayList<View> common = new ArrayList<>();
            call.getWindow().getDecorView().findViewsWithText(common, "常用语", View.FIND_VIEWS_WITH_TEXT);
            call.getWindow().getDecorView().findViewsWithText(common, "关闭", View.FIND_VIEWS_WITH_TEXT);
            assertTrue("the call's chat offers no 常用语 and no 关闭", common.isEmpty());

            int listed = chat.getAdapter().getCount();
            ((EditText) call.findViewById(R.id.et_content)).setText("Hello teacher");
            Screens.tap(call.findViewById(R.id.btn_send));
            waitFor("the sent message is not listed", () -> chat.getAdapter().getCount() == listed + 1);
            assertEquals("10086: Hello teacher",
                    ((TextView) chat.getAdapter().getView(listed, null, chat)).getText().toString());
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            signalling.say("10086", "Open your book");
            waitFor("the teacher's message is not shown", () -> "Open your book".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(listed + 2, chat.getAdapter().getCount());

            // 讲义: no screen of the program names a course PDF (one that an earlier test's screen named in this JVM is
            // dropped, as a fresh start has none), so its download fails, and says so
            com.gardenor.dasheng.util.download.PdfDownloader.getInstance().setUrl(null);
            Screens.tap(call.findViewById(R.id.btn_open_file));
            waitFor("讲义 said nothing", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));

            call.findViewById(R.id.ibtn_hangup).performClick();
            assertTrue(call.isFinishing());
        } finally {
            YYMobileSDK.getSDKClient(RuntimeEnvironment.getApplication()).stop();
            signalling.stop();
        }
    }
}
